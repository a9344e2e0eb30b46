package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class RealEstateScreenRealEstateScreenClosure2x2x1x1x1(
    private val sdkHome: () -> Job
) : () -> Job {
    override fun invoke(): Job = sdkHome()
}
