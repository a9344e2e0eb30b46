/*
 * Click handler that calls sdkChat and discards the returned Job.
 */
package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class MedicalDetailStartChatAction(private val sdkChat: () -> Job) : () -> Unit {
    override fun invoke() {
        sdkChat()
    }
}
