/*
 * A suspending block that waits 100 ms and then pops the navigation back stack once; it does not
 * use its scope argument.
 */
package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class TravelMenuChooseIndustryAction(
    private val navController: NavHostController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(100)
        navController.popBackStack()
    }
}
