/*
 * Waits for the sdkPortal setup job to finish, then opens the portal home on the activity with its
 * sections switched by four Boolean states.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import androidx.compose.runtime.State
import com.zoho.desk.asap.ZDPHomeConfiguration
import com.zoho.desk.asap.ZDPortalHome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class TravelSdkHomeLaunch(
    private val sdkPortal: () -> Job,
    private val chat: State<Boolean?>,
    private val tickets: State<Boolean?>,
    private val knowledge: State<Boolean?>,
    private val community: State<Boolean?>,
    private val activity: Activity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // join suspends until the setup Job completes, so the home config is read only after setup
        // has finished.
        sdkPortal.invoke().join()
        // Each state is force-unwrapped, so a null throws NullPointerException; tickets drives
        // both the my-tickets and the create-ticket switches.
        val homeConfig = ZDPHomeConfiguration.Builder().showLiveChat(chat.value!!)
            .showMyTickets(tickets.value!!).showKB(knowledge.value!!)
            .showCommunity(community.value!!).showCreateTicket(tickets.value!!).build()
        ZDPortalHome.show(activity, homeConfig)
    }
}
