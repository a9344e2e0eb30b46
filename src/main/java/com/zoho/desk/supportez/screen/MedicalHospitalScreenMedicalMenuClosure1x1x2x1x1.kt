package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class MedicalHospitalScreenMedicalMenuClosure1x1x2x1x1(
    private val sdkChat: () -> Job
) : () -> Unit {
    override fun invoke() {
        sdkChat()
    }
}
