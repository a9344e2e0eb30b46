package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class MedicalHospitalScreenMedicalMenuClosure1x1x2x2x1(
    private val sdkHome: () -> Job
) : () -> Unit {
    override fun invoke() {
        sdkHome()
    }
}
