package com.zoho.desk.supportez.screen

import androidx.compose.runtime.State
import kotlinx.coroutines.Job

internal class TravelHolidayScreenTravelHolidayScreenClosure2x2x1x1(
    private val sdkHome: () -> Job,
    private val isFirst: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!isFirst.value) sdkHome.invoke()
    }
}
