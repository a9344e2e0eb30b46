package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class RealEstateScreenRealEstateScreenClosure2x2x1x3x6x1x4x2x1(private val sdkChat: () -> Job) : () -> Unit {
    override fun invoke() {
        sdkChat()
    }
}
