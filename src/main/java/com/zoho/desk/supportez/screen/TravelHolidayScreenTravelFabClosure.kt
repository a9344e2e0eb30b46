package com.zoho.desk.supportez.screen

internal object TravelHolidayScreenTravelFabClosure : () -> Unit {
    override fun invoke() {}
}
