/*
 * Immutable value holder for one location search result, filled through the constructor and read
 * through getters. Coordinates are kept as strings, just as they are given.
 */
package com.zoho.livechat.android.models;

/**
 * A place found for the location widget's search: its address parts and coordinates.
 */
public class LocationSuggestion {

    /**
     * The constructor takes its arguments in the order addressline, city, state, country, label,
     * lat, lng. Swapping two of these strings still compiles.
     */
    private final String addressline, city, state, country, label, lat, lng;

    public LocationSuggestion(String addressline, String city, String state, String country, String label, String lat, String lng) {
        this.addressline = addressline;
        this.city = city;
        this.state = state;
        this.country = country;
        this.label = label;
        this.lat = lat;
        this.lng = lng;
    }

    public String getAddressline() {
        return addressline;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getLabel() {
        return label;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
