/*
 * Click handler that runs the chat callback and discards its Job.
 */
package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

class MedicalChatFabAction(
    private val sdkChat: () -> Job
) : () -> Unit {
    override fun invoke() {
        sdkChat()
    }
}
