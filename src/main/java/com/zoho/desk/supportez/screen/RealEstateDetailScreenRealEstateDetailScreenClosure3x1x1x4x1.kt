package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class RealEstateDetailScreenRealEstateDetailScreenClosure3x1x1x4x1(
    private val sdkTicket: () -> Job
) : () -> Unit {
    override fun invoke() {
        sdkTicket()
    }
}
