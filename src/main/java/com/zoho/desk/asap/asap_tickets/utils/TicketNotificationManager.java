/*
 * Shows one system notification per ticket and gathers every message that arrives for that ticket
 * into it. showNotification appends the message to the list kept in notificationsById under the
 * ticket's id and reposts the notification with all of that list's lines. clearNotifications
 * cancels the posted notifications and empties the lists, and clearAll also drops the ids. The
 * instance comes from getInstance and holds the application context.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.activities.TicketDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts one notification per ticket under the tag deskPortalNotificationTag, gathering the
 * messages that arrive for it until the ticket is opened.
 */
public final class TicketNotificationManager {

    /**
     * notify and cancel identify a notification by tag and id together, so both must use this tag.
     */
    private static final String TAG = "deskPortalNotificationTag";
    private static final String CHANNEL_ID = "deskPortalTickets";
    private static TicketNotificationManager instance;

    private final Context context;
    public NotificationManager notificationManager;
    /**
     * Messages received per notification id; each list only grows until clearNotifications resets
     * it.
     */
    public HashMap<Integer, ArrayList<String>> notificationsById = new HashMap<>();

    private TicketNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; posting on those versions needs the
        // channel, and creating one that already exists does nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.DeskPortal_Dashboard_myticket_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static TicketNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TicketNotificationManager(context.getApplicationContext());
        }
        return instance;
    }

    public void showNotification(Map data, int iconRes) {
        String ticketId = String.valueOf(data.get("ticketId"));
        // A push without a message still adds a line, an empty one.
        String message = data.get("message") != null ? String.valueOf(data.get("message")) : "";
        // The same ticket id always gives the same hash, so a new message replaces that ticket's
        // notification instead of adding a second one.
        int notificationId = ticketId.hashCode();
        ArrayList<String> messages = notificationsById.get(notificationId);
        if (messages == null) {
            messages = new ArrayList<>();
            notificationsById.put(notificationId, messages);
        }
        messages.add(message);

        Intent intent = new Intent(context, TicketDetailsActivity.class);
        intent.putExtra("ticketId", ticketId);
        intent.putExtra("notifId", notificationId);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the notification id as request code gives each ticket its own pending intent, and
        // FLAG_UPDATE_CURRENT refreshes its extras; FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        // Every message gathered so far is listed, for example two pushes for one ticket give two
        // lines and a count of 2, while the collapsed text shows only the latest.
        for (String line : messages) {
            style.addLine(line);
        }
        String title = data.get("title") != null ? String.valueOf(data.get("title")) : context.getString(R.string.DeskPortal_Dashboard_myticket_title);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(style)
                .setNumber(messages.size())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(TAG, notificationId, builder.build());
    }

    // Removes the posted ticket notifications; their ids stay known with no pending messages
    public void clearNotifications() {
        // Putting a new list under a key that already exists is not a structural change, so
        // replacing values while iterating keySet does not throw ConcurrentModificationException.
        for (Integer notificationId : notificationsById.keySet()) {
            notificationManager.cancel(TAG, notificationId);
            notificationsById.put(notificationId, new ArrayList<String>());
        }
    }

    public void clearAll() {
        // Cancelling runs first because it iterates the ids that clear then removes.
        clearNotifications();
        notificationsById.clear();
    }
}
