/*
 * A time picker dialog that rejects picks outside optional bounds by snapping the picker back to
 * the last accepted time.
 */
package com.zoho.livechat.android.ui.customviews;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A time picker that keeps the picked time between an optional minimum and maximum.
 */
public class BoundTimePickerDialog extends TimePickerDialog {

    /**
     * The defaults lie outside 0–23 hours and 0–59 minutes, so with no setMin or setMax call every
     * time passes.
     */
    private int minHour = -1, minMinute = -1, maxHour = 25, maxMinute = 60;
    private int currentHour, currentMinute;

    public BoundTimePickerDialog(Context context, int themeResId, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, callBack, hourOfDay, minute, is24HourView);
        // The starting time is accepted as is, without checking the bounds.
        currentHour = hourOfDay;
        currentMinute = minute;
    }

    public void setMin(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
    }

    public void setMax(int hour, int minute) {
        maxHour = hour;
        maxMinute = minute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        boolean valid = true;
        // Example: with a minimum of 9:30, a pick of 9:15 fails here, while 9:30 and 10:00 pass.
        if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
            valid = false;
        }
        if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute)) {
            valid = false;
        }
        if (valid) {
            currentHour = hourOfDay;
            currentMinute = minute;
        }
        // Always resets the picker to the last valid time, which for a valid pick is the pick
        // itself.
        updateTime(currentHour, currentMinute);
    }
}
