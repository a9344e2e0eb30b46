/*
 * Holds one date string with its list of times, both set in the constructor and exposed through
 * getters.
 */
package com.zoho.livechat.android.models;

import java.util.ArrayList;

public class WidgetDateTimeSlots {
    private ArrayList times;
    private String date;
    public WidgetDateTimeSlots(String date, ArrayList times){
        this.date = date;
        this.times = times;
    }

    public ArrayList getTimes() {
        return times;
    }

    public String getDate() {
        return date;
    }

}
