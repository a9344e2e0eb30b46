package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class MedicalHospitalScreenMedicalHospitalScreenClosure2x3x1x1x3x1x2x1(private val sdkTicket: () -> Job) : () -> Job {
    override fun invoke(): Job = sdkTicket()
}
