/*
 * Click handler that launches a coroutine in navigationScope, waits 100 ms, then navigates to
 * realEstateDetail with idCommercial filled in. For idCommercial 3 the route is
 * "realEstateDetail/3".
 */
package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class OpenCommercialPropertyDetail(
    private val navigationScope: CoroutineScope,
    private val navController: NavHostController,
    private val idCommercial: Int,
) : () -> Unit {
    override fun invoke() {
        navigationScope.launch {
            delay(100L)
            navController.navigate("realEstateDetail/{id}".replace("{id}", idCommercial.toString()))
        }
    }
}
