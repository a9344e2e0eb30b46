package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class MedicalDetailScreenMedicalDetailScreenClosure2x1x1x5x2x1(private val sdkChat: () -> Job) : () -> Unit {
    override fun invoke() {
        sdkChat()
    }
}
