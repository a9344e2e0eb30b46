/*
 * Click handler that calls sdkTicket and drops the returned Job.
 */
package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class RealEstateDetailReachUsAction(
    private val sdkTicket: () -> Job
) : () -> Unit {
    override fun invoke() {
        sdkTicket()
    }
}
