/*
 * Click handler that launches a coroutine in navigationScope, waits 100 ms, then navigates to
 * realEstateDetail using page as the id. For page 0 the route is "realEstateDetail/0".
 */
package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class OpenFeaturedPropertyDetail(
    private val navigationScope: kotlinx.coroutines.CoroutineScope,
    private val navController: NavHostController,
    private val page: Int
) : () -> Unit {
    override fun invoke() {
        navigationScope.launch {
            delay(100)
            navController.navigate("realEstateDetail/{id}".replace("{id}", page.toString()))
        }
    }
}
