/*
 * A dismiss handler that writes false under the travelHoliday key, then tells the view model
 * isFirst(false).
 */
package com.zoho.desk.supportez.screen

import android.content.SharedPreferences
import com.zoho.desk.supportez.viewmodels.TravelHolidayViewModel

internal class TravelIntroDismissAction(
    private val prefs: SharedPreferences,
    private val travelHolidayViewModel: TravelHolidayViewModel,
) : () -> Unit {

    override fun invoke() {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putBoolean("travelHoliday", false).apply()
        travelHolidayViewModel.isFirst(false)
    }
}
