/*
 * Dismiss handler that stores false under "medicalHospital" with the core-ktx edit helper, which
 * applies asynchronously by default. It then calls isFirst(false) on the view model.
 */
package com.zoho.desk.supportez.screen

import android.content.SharedPreferences

import androidx.core.content.edit

import com.zoho.desk.supportez.viewmodels.MedicalViewModel

internal class MedicalIntroDismissAction(
    private val prefs: SharedPreferences,
    private val medicalViewModel: MedicalViewModel,
) : () -> Unit {
  public override operator fun invoke() {
    prefs.edit { putBoolean("medicalHospital", false) }
    medicalViewModel.isFirst(false)
  }
}
