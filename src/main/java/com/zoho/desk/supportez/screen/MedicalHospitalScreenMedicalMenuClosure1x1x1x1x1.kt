package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class MedicalHospitalScreenMedicalMenuClosure1x1x1x1x1(
    private val sdkTicket: () -> Job
) : () -> Unit {
    override fun invoke() {
        sdkTicket()
    }
}
