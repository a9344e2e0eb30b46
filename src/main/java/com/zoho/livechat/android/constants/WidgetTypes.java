/*
 * Type names for the 24 bot widget and input kinds, held as lowercase, often hyphenated strings
 * that are matched by exact text. Unlike MessageTypes these are strings, not ints.
 */
package com.zoho.livechat.android.constants;

public class WidgetTypes {

    /**
     * Several values differ from their names: SINGLE_SELECTION is "select", LINK is "links",
     * MULTI_SELECTION is "multiple-select".
     */
    public static final String SINGLE_SELECTION = "select";
    public static final String LINK = "links";
    public static final String HAPPINESS_RATING = "happiness-rating";
    /**
     * The value is just "like".
     */
    public static final String LIKE_RATING = "like";
    public static final String MULTI_SELECTION = "multiple-select";
    public static final String STAR_RATING = "star-rating";
    public static final String CALENDAR = "calendar";
    public static final String RANGE_CALENDAR = "range-calendar";
    /**
     * TIME_SLOTS is "timeslots" with no hyphen, while DATE_TIME_SLOTS puts one before it:
     * "date-timeslots".
     */
    public static final String TIME_SLOTS = "timeslots";
    public static final String DATE_TIME_SLOTS = "date-timeslots";
    public static final String LOCATION = "location";
    public static final String SLIDER = "slider";
    public static final String RANGE_SLIDER = "range-slider";
    public static final String IMAGES = "images";
    public static final String ARTICLES = "articles";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String TEL = "tel";
    public static final String URL = "url";
    /**
     * The value is hyphenated: "drop-down".
     */
    public static final String DROPDOWN = "drop-down";
    public static final String SUGGESTIONS = "suggestions";
    public static final String SINGLE_PRODUCT = "single-product";
    public static final String MULTIPLE_PRODUCT = "multiple-product";
    public static final String PASSWORD = "password";
}
