/*
 * Runs sdkPortal, then calls ZDPortalSubmitTicket.show with the activity, so the setup call always
 * comes first.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import com.zoho.desk.asap.asap_tickets.ZDPortalSubmitTicket

internal class SdkTicketLaunch (private val sdkPortal :()->Unit, private val activity: Activity){
    suspend operator fun invoke() {
        sdkPortal.invoke()
        ZDPortalSubmitTicket.show(activity)
    }
}
