/*
 * Groups a time zone, per-day opening times and the holiday list. The holidays stay as a raw Gson
 * JsonArray, so reading their structure is left to the caller.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.JsonArray;

public class BusinessHoursPreference {
    private String timeZone;
    private BusinessHoursTimeDetails timeDetails;
    private JsonArray yearlyHolidaysList;

    public String getTimeZone() {
        return timeZone;
    }

    public BusinessHoursTimeDetails getTimeDetails() {
        return timeDetails;
    }

    public JsonArray getYearlyHolidaysList() {
        return yearlyHolidaysList;
    }
}
