/*
 * Adapts the Job-returning ticket callback into a Unit click handler, dropping the Job.
 */
package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class TravelRaiseTicketAction(
    private val sdkTicket: () -> Job,
) : () -> Unit {
    override fun invoke() {
        sdkTicket.invoke()
    }
}
