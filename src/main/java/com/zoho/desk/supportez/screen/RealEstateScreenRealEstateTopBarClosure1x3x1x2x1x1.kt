package com.zoho.desk.supportez.screen

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Job

internal class RealEstateScreenRealEstateTopBarClosure1x3x1x2x1x1(private val sdkHome: () -> Job) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        sdkHome()
    }
}
