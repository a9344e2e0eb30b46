/*
 * Runs sdkPortal first, then calls ZDPortalChat.show with the given activity, always in that
 * order.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import com.zoho.desk.chat.ZDPortalChat

internal class SdkChatLaunch (private val sdkPortal :()->Unit, private val activity:Activity) {
   suspend operator fun invoke() {
        sdkPortal.invoke()
       ZDPortalChat.show(activity)
    }
}
