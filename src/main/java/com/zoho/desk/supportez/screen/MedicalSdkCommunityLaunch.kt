/*
 * Launch block that calls sdkPortal, then opens the portal community screen on the stored
 * activity. The setup call always comes before the screen opens.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity

import com.zoho.desk.asap.asap_community.ZDPortalCommunity

import kotlinx.coroutines.CoroutineScope

internal class MedicalSdkCommunityLaunch(
    private val sdkPortal: () -> Unit,
    private val activity: Activity,
) : suspend (CoroutineScope) -> Unit {
  public override suspend operator fun invoke(scope: CoroutineScope) {
    sdkPortal()
    ZDPortalCommunity.show(activity)
  }
}
