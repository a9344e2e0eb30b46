/*
 * Calls the synchronous sdkPortal setup and, once it returns, shows the portal knowledge base on
 * the given activity.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import com.zoho.desk.asap.kb.ZDPortalKB
import kotlinx.coroutines.CoroutineScope

internal class RealEstateSdkKbLaunch(private val sdkPortal: () -> Unit, private val activity: Activity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sdkPortal()
        ZDPortalKB.show(activity)
    }
}
