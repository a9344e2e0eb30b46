/*
 * Click handler that launches a coroutine in coroutineScope, waits 100 ms, then navigates to the
 * fixed route "travelDetail/7", pushing a new entry each tap.
 */
package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class OpenStay7Detail(
    private val coroutineScope: CoroutineScope,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            delay(100)
            navController.navigate("travelDetail/{id}".replace("{id}", "7"))
        }
    }
}
