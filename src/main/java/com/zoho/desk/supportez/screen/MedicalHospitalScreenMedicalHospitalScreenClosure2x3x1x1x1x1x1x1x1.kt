package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

class MedicalHospitalScreenMedicalHospitalScreenClosure2x3x1x1x1x1x1x1x1(
    private val sdkCommunity: () -> Job
) : () -> Unit {
    override fun invoke() {
        sdkCommunity()
    }
}
