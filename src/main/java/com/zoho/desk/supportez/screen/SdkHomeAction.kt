/*
 * Adapts a Job-returning home launcher into a Unit callback, dropping the Job.
 */
package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class SdkHomeAction (private val sdkHome :()->Job):()->Unit {
    override fun invoke() {
        sdkHome.invoke()
    }
}
