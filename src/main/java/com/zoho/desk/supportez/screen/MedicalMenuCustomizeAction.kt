/*
 * Click handler that launches a coroutine, waits 100 ms, collapses the bottom sheet, then
 * navigates to the customization route.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
internal class MedicalMenuCustomizeAction(
    private val coroutineScope: CoroutineScope,
    private val scaffoldState: BottomSheetScaffoldState,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            delay(100)
            // collapse suspends until the sheet finishes animating, so navigation begins only
            // after the sheet is closed.
            scaffoldState.bottomSheetState.collapse()
            // Filling the placeholder gives the route "sdkCustomization/medicalHospital".
            navController.navigate("sdkCustomization/{theme}".replace("{theme}", "medicalHospital"))
        }
    }
}
