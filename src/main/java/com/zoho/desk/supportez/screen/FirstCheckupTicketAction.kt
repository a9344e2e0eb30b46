/*
 * Forwards to the ticket callback and, unlike the Unit handlers, returns its Job.
 */
package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class FirstCheckupTicketAction(private val sdkTicket: () -> Job) : () -> Job {
    override fun invoke(): Job = sdkTicket()
}
