package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TravelHolidayScreenTravelHolidayContentClosure3x1x2x3x1(
    private val coroutineScope: CoroutineScope,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch(block = TravelHolidayScreenTravelHolidayContentClosure3x1x2x3x1x1(navController))
    }
}
