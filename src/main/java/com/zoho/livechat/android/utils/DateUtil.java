/*
 * Formats times for chat rows: a clamped m:ss countdown, and a label that is the time of day,
 * yesterday, or a date.
 */
package com.zoho.livechat.android.utils;

import android.text.format.DateUtils;

import com.zoho.livechat.android.config.LDChatConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** "m:ss" for a number of seconds left. */
    public static String getEndChatTimerTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Negative input was clamped to 0 above, so the result is never below "0:00"; 125 seconds
        // gives "2:05".
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The time of day for today's messages, "Yesterday", or the date for older ones. */
    public static String getTimeDifference(long time) {
        long now = LDChatConfig.getServerTime();
        // Today is judged by the device clock, while yesterday is derived from the server time in
        // now, so the two checks can disagree when the clocks differ.
        if (DateUtils.isToday(time)) {
            return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(time));
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.DAY_IN_MILLIS).toString();
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(time));
    }
}
