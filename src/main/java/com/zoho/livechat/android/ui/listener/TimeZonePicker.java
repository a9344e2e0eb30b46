/*
 * Receives the chosen time zone as a key/value map.
 */
package com.zoho.livechat.android.ui.listener;

import java.util.Map;

public interface TimeZonePicker {
    void onTimeZoneSelect(Map<String, Object> tzData);
}
