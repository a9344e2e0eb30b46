/*
 * Receives a picked place's display text and its widget data table.
 */
package com.zoho.livechat.android.ui.listener;

import java.util.Hashtable;

public interface LocationWidgetPicker {
    void onLocationPicked(String data, Hashtable widgetData);
}
