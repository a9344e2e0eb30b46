/*
 * Returns the Job produced by sdkHome instead of discarding it.
 */
package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class RealEstateHomeAction(
    private val sdkHome: () -> Job
) : () -> Job {
    override fun invoke(): Job = sdkHome()
}
