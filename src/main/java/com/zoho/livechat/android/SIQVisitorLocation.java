/*
 * A mutable bean whose four String fields start as null and are set only through plain setters,
 * without validation; latitude and longitude are kept as text exactly as given.
 */
package com.zoho.livechat.android;

/**
 * Location of the visitor, given by the app and sent with the visitor's details.
 */
public class SIQVisitorLocation {
    private String city;
    private String countryCode;
    private String latitude;
    private String longitude;

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
