/*
 * A click handler that calls sdkHome only while isFirst reads false, checking the state at click
 * time; the returned Job is dropped.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.runtime.State
import kotlinx.coroutines.Job

internal class TravelFabHomeAction(
    private val sdkHome: () -> Job,
    private val isFirst: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!isFirst.value) sdkHome.invoke()
    }
}
