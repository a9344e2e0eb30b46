package com.zoho.livechat.android;

import android.content.Context;

import java.util.Map;

/**
 * Told of each chat push message the SDK shows.
 */
public interface NotificationListener {
    void onNotification(Context context, Map data);
}
