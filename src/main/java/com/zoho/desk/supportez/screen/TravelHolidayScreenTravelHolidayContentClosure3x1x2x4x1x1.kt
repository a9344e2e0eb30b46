package com.zoho.desk.supportez.screen

import kotlinx.coroutines.Job

internal class TravelHolidayScreenTravelHolidayContentClosure3x1x2x4x1x1(
    private val sdkTicket: () -> Job,
) : () -> Unit {
    override fun invoke() {
        sdkTicket.invoke()
    }
}
