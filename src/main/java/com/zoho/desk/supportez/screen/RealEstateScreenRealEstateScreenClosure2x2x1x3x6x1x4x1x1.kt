package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class RealEstateScreenRealEstateScreenClosure2x2x1x3x6x1x4x1x1(private val sdkTicket: () -> Job) : () -> Unit {
    override fun invoke() {
        sdkTicket()
    }
}
