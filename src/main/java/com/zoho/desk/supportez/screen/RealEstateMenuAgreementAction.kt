/*
 * Adapts a Job-returning callback into a Unit click handler, dropping the Job it returns.
 */
package com.zoho.desk.supportez.screen

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Job

internal class RealEstateMenuAgreementAction(private val function: () -> Job) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        function()
    }
}
