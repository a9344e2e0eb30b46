/*
 * Receives the calendar widget's chosen value as text plus the parameters to post.
 */
package com.zoho.livechat.android.ui.listener;

import java.util.Hashtable;

public interface CalendarWidgetPicker {
    void onCalendarInfoPicked(String calendardata, Hashtable postParamsTable);
}
