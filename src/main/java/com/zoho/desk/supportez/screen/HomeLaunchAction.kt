/*
 * Click handler that launches a coroutine in the given scope. The coroutine reads the current
 * language, theme, font and four feature-flag states, writes language and theme into the portal
 * configuration, and then opens the portal home screen in the given activity. The configuration is
 * set before show so that the home screen opens with it.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import androidx.compose.runtime.State
import com.zoho.desk.asap.ZDPHomeConfiguration
import com.zoho.desk.asap.ZDPortalHome
import com.zoho.desk.asap.common.ZDPortalConfiguration
import com.zoho.desk.supportez.utils.Constants
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HomeLaunchAction(
    private val composableScope: CoroutineScope,
    private val language: State<String?>,
    private val viewModel: SdkCustomizationViewModel,
    private val theme: State<String?>,
    private val font: State<String?>,
    private val chat: State<Boolean?>,
    private val tickets: State<Boolean?>,
    private val knowledge: State<Boolean?>,
    private val community: State<Boolean?>,
    private val activity: Activity
) :
    Function0<Unit> {
    override fun invoke() {
        // State values are read inside the coroutine body, so they reflect the moment it runs
        // rather than when this handler was built.
        composableScope.launch {
            val code = Constants.CODE
            // getValue throws if the selected language is not a key of CODE, and every !! here
            // throws if its State still holds null.
            ZDPortalConfiguration.setLanguage(code.getValue(language.value!!))
            ZDPortalConfiguration.setThemeResource(
                viewModel.SelectTheme(
                    theme.value!!,
                    font.value!!
                )
            )
            // The tickets flag drives both the My Tickets entry and the create-ticket entry, so
            // they are always shown or hidden together.
            ZDPortalHome.show(
                activity,
                ZDPHomeConfiguration.Builder()
                    .showLiveChat(chat.value!!)
                    .showMyTickets(tickets.value!!)
                    .showKB(knowledge.value!!)
                    .showCommunity(community.value!!)
                    .showCreateTicket(tickets.value!!)
                    .build()
            )
        }
    }
}
