/*
 * Waits for the sdkPortal setup job to complete, then shows the portal submit-ticket screen on the
 * given activity.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import com.zoho.desk.asap.asap_tickets.ZDPortalSubmitTicket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class TravelSdkTicketLaunch(
    private val sdkPortal: () -> Job,
    private val activity: Activity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sdkPortal.invoke().join()
        ZDPortalSubmitTicket.show(activity)
    }
}
