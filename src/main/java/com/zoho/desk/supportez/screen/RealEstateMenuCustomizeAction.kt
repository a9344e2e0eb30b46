/*
 * A click handler that launches into the given scope, waits 100 ms, and then navigates to the
 * realEstate customization screen.
 */
package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class RealEstateMenuCustomizeAction(private val scope: CoroutineScope, private val navController: NavHostController) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        scope.launch {
            delay(100L)
            // Filling the placeholder gives the route "sdkCustomization/realEstate".
            navController.navigate("sdkCustomization/{theme}".replace("{theme}", "realEstate"))
        }

    }
}
