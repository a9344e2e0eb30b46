package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController

class MedicalHospitalScreenMedicalHospitalScreenClosure2x3x1x1x1x1x1x2(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("medicalDetail")
    }
}
