/*
 * Click handler that runs the community callback and discards its Job.
 */
package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

class MedicalAskCommunityAction(
    private val sdkCommunity: () -> Job
) : () -> Unit {
    override fun invoke() {
        sdkCommunity()
    }
}
