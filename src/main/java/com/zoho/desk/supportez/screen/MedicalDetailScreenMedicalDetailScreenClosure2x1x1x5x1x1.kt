package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class MedicalDetailScreenMedicalDetailScreenClosure2x1x1x5x1x1(private val sdkTicket: () -> Job) : () -> Unit {
    override fun invoke() {
        sdkTicket()
    }
}
