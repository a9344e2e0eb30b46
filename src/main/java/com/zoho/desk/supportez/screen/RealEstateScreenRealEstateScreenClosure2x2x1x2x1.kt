package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class RealEstateScreenRealEstateScreenClosure2x2x1x2x1(
    private val sdkKb: () -> Job
) : () -> Job {
    override fun invoke(): Job = sdkKb()
}
