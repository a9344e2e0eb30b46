/*
 * Adapts the Job-returning home callback into a Unit click handler, dropping the Job it returns.
 */
package com.zoho.desk.supportez.screen

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Job

internal class RealEstateMenuHelpCenterAction(private val sdkHome: () -> Job) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        sdkHome()
    }
}
