/*
 * Click handler that calls sdkHome and drops the returned Job.
 */
package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class MedicalMenuHelpCenterAction(
    private val sdkHome: () -> Job
) : () -> Unit {
    override fun invoke() {
        sdkHome()
    }
}
