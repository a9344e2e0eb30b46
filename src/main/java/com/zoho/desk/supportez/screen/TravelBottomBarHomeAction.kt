package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController

internal class TravelBottomBarHomeAction(
    private val isHome: Boolean,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // Only go back when not already on the home screen
        if (!isHome) {
            navController.popBackStack()
        }
    }
}
