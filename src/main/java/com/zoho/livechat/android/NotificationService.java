/*
 * Handles an incoming push map through a fixed sequence. It drops the map unless its source
 * matches. Otherwise it inserts a row through the content resolver, bumps the matching chat's
 * unread count, passes the map to any registered listener, and, unless push is turned off in
 * preferences, posts a system notification. Each chat has one notification slot keyed by the hash
 * of its id, so a newer message for the same chat replaces the older one.
 */
package com.zoho.livechat.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Map;

/**
 * Shows the chat service's push messages: stored in SIQ_NOTIFICATIONS, counted as unread on their
 * chat, and posted as a notification that opens the chat.
 */
public class NotificationService {
    private static final String CHANNEL_ID = "siq_chat";

    /**
     * String.valueOf turns a missing source into the text "null", so a map with no source, like a
     * null map, returns false; "SalesIQ" matches because case is ignored.
     */
    public static boolean isZohoSalesIQNotification(Map map) {
        return map != null && "salesiq".equalsIgnoreCase(String.valueOf(map.get("source")));
    }

    public static void handleNotification(Context context, Map map, int priority) {
        if (!isZohoSalesIQNotification(map)) {
            return;
        }
        // chid may be null; the chat lookup, request code and notification id below each guard
        // against that.
        String chid = LiveChatUtil.getString(map.get("chid"));
        String title = LiveChatUtil.getString(map.get("title"));
        String message = LiveChatUtil.getString(map.get("msg"));
        ContentValues cv = new ContentValues();
        cv.put("CHATID", chid);
        cv.put("SENDER", LiveChatUtil.getString(map.get("sender")));
        cv.put("DNAME", title);
        cv.put("TYPE", ZohoLDContract.NOTTYPE.SIQ.ordinal());
        // A null message is stored as an empty string only in this row; lastmsginfo and the
        // notification text still receive null.
        cv.put("MESSAGE", message == null ? "" : message);
        cv.put("STIME", LDChatConfig.getServerTime());
        context.getContentResolver().insert(ZohoLDContract.PushNotification.contenturi, cv);
        SalesIQChat chat = chid == null ? null : LiveChatUtil.getChat(chid);
        if (chat != null) {
            // For example, an unread count of 3 becomes 4, and the whole chat is then written back
            // through syncConversation.
            chat.setUnreadCount(chat.getUnreadCount() + 1);
            chat.setLastmsginfo(message);
            CursorUtility.INSTANCE.syncConversation(context.getContentResolver(), chat);
        }
        // The listener runs before the enablepush check, so it is told of each matching message
        // even when system notifications are off.
        if (ZohoLiveChat.Notification.getListener() != null) {
            ZohoLiveChat.Notification.getListener().onNotification(context, map);
        }
        // An unset enablepush flag counts as true.
        if (!DeviceConfig.getPreferences().getBoolean("enablepush", true)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every message on API 26 and above; creating a channel whose id already
            // exists keeps the user's settings for that channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, ChatActivity.class).putExtra("chid", chid).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the extras of a pending intent with the same request code,
        // and FLAG_IMMUTABLE is required from API 31; all messages with a null chid share request
        // code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, chid == null ? 0 : chid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A launcher icon id saved under ic_launcher takes priority; otherwise the application's
        // own icon is used.
        int icon = DeviceConfig.getPreferences().getInt("ic_launcher", context.getApplicationInfo().icon);
        manager.notify(CHANNEL_ID, chid == null ? 0 : chid.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon).setContentTitle(title).setContentText(message).setPriority(priority)
                .setAutoCancel(true).setContentIntent(pendingIntent).build());
    }

    /**
     * Clears every notification this app has posted, on any channel.
     */
    public static void cancelAll(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
