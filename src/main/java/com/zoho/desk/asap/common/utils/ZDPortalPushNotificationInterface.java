/*
 * Handler that receives a push notification's data map, a context and its notification id.
 */
package com.zoho.desk.asap.common.utils;

import android.content.Context;

import java.util.Map;

public interface ZDPortalPushNotificationInterface {
    void handleNotification(Context context, Map data, int notificationId);

}
