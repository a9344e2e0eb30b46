package com.zoho.desk.supportez.screen

internal object TravelHolidayScreenTravelHolidayContentClosure3x1x1x2x1x2 : () -> Unit {
    override fun invoke() {}
}
