package com.zoho.desk.asap.asap_tickets.utils;

import android.content.Context;

import com.zoho.desk.asap.common.utils.ZDPortalPushNotificationInterface;

import java.util.Map;

/**
 * Takes the portal pushes that name a ticket and shows them through TicketNotificationManager;
 * the int handed over is the icon for the notification.
 */
public final class PushNotificationListener implements ZDPortalPushNotificationInterface {

    final TicketFieldsManager fieldsManager;

    public PushNotificationListener(TicketFieldsManager fieldsManager) {
        this.fieldsManager = fieldsManager;
    }

    @Override
    public void handleNotification(Context context, Map data, int notificationIcon) {
        if (fieldsManager.initialized && data != null && data.get("ticketId") != null) {
            TicketNotificationManager.getInstance(context).showNotification(data, notificationIcon);
        }
    }
}
