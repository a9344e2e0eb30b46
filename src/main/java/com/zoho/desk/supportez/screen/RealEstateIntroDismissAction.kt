/*
 * Dismiss handler that writes false under "realEstate" using apply, which is an asynchronous
 * write. It then calls isFirst(false) on the view model.
 */
package com.zoho.desk.supportez.screen

import android.content.SharedPreferences
import com.zoho.desk.supportez.viewmodels.RealEstateViewModel

internal class RealEstateIntroDismissAction(
    private val prefs: SharedPreferences,
    private val realEstateViewModel: RealEstateViewModel,
) : () -> Unit {
    override fun invoke() {
        prefs.edit().putBoolean("realEstate", false).apply()
        realEstateViewModel.isFirst(false)
    }
}
