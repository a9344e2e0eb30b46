/*
 * Click handler that starts the chat callback and discards its returned Job.
 */
package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class CommercialPropertyChatNowAction(private val sdkChat: () -> Job) : () -> Unit {
    override fun invoke() {
        sdkChat()
    }
}
