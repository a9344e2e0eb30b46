/*
 * Launch block that calls sdkPortal and then opens the submit-ticket screen on the stored
 * activity. The two steps always run in this order.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import com.zoho.desk.asap.asap_tickets.ZDPortalSubmitTicket
import kotlinx.coroutines.CoroutineScope

internal class RealEstateDetailSdkTicketLaunch(
    private val sdkPortal: () -> Unit,
    private val activity: Activity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sdkPortal()
        ZDPortalSubmitTicket.show(activity)
    }
}
