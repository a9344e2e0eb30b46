/*
 * Calls the synchronous sdkPortal setup and, once it returns, shows the portal chat UI on the
 * given activity.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import com.zoho.desk.chat.ZDPortalChat
import kotlinx.coroutines.CoroutineScope

internal class RealEstateSdkChatLaunch(private val sdkPortal: () -> Unit, private val activity: Activity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sdkPortal()
        ZDPortalChat.show(activity)
    }
}
