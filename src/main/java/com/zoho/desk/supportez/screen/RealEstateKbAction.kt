/*
 * Wraps a Job-returning callback so that invoking this object runs it and returns its Job.
 */
package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class RealEstateKbAction(
    private val sdkKb: () -> Job
) : () -> Job {
    override fun invoke(): Job = sdkKb()
}
