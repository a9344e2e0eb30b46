/*
 * Click handler that navigates to the "medicalDetail" route, pushing a new back-stack entry on
 * each call.
 */
package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController

class MedicalKnowMoreAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("medicalDetail")
    }
}
