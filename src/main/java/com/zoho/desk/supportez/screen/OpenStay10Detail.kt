/*
 * Click handler that launches a coroutine, waits 100 ms, then navigates to the fixed route
 * "travelDetail/10". Each tap launches its own coroutine, so repeated taps navigate repeatedly.
 */
package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class OpenStay10Detail(
    private val coroutineScope: CoroutineScope,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            delay(100L)
            navController.navigate(
                "travelDetail/{id}".replace("{id}", "10")
            )
        }
    }
}
