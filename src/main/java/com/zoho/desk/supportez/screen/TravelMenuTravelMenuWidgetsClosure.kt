package com.zoho.desk.supportez.screen

internal object TravelMenuTravelMenuWidgetsClosure : () -> Unit {
    override fun invoke() {
    }
}
