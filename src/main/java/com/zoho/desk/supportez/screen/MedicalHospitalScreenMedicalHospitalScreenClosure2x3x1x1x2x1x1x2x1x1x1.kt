package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class MedicalHospitalScreenMedicalHospitalScreenClosure2x3x1x1x2x1x1x2x1x1x1(private val sdkTicket: () -> Job) : () -> Unit {
    override fun invoke() {
        sdkTicket()
    }
}
