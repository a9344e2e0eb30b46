/*
 * Receives Firebase Cloud Messaging pushes and passes each message's data map to the desk portal
 * SDK, which shows the notification using the launcher icon.
 */
package com.zoho.desk.supportez

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zoho.desk.asap.common.ZDPortalConfiguration

class FirebaseMessageReceiver : FirebaseMessagingService() {

    override fun onNewToken(p0: String) {
        super.onNewToken(p0)
    }

    override fun onMessageReceived(p0: RemoteMessage) {
        super.onMessageReceived(p0)
        ZDPortalConfiguration.handleNotification(applicationContext, p0.data, R.mipmap.ic_launcher)
    }
}
