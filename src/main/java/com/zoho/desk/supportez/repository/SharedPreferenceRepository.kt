/*
 * Wraps one SharedPreferences file: the getters return LiveData views of fixed keys, and the two
 * update methods write under whatever key the caller passes. Reads and writes meet only through
 * key names, so a write reaches a getter only if its key matches exactly, case included. Each
 * getter call builds a new wrapper object.
 */
package com.zoho.desk.supportez.repository

import android.content.SharedPreferences

import androidx.lifecycle.LiveData

import com.zoho.desk.supportez.ui.theme.Theme
import com.zoho.desk.supportez.utils.SettingsSharedPreferenceLiveData
import com.zoho.desk.supportez.utils.StringLiveData

class SharedPreferenceRepository(
    private val sharedPreferences: SharedPreferences
) {
    fun getKnowledgeState(): LiveData<Boolean> {
        return SettingsSharedPreferenceLiveData(sharedPreferences, "knowledge")
    }

    fun getCommunityState(): LiveData<Boolean> {
        return SettingsSharedPreferenceLiveData(sharedPreferences, "community")
    }

    fun getTicketState(): LiveData<Boolean> {
        return SettingsSharedPreferenceLiveData(sharedPreferences, "ticket")
    }

    fun getChatState(): LiveData<Boolean> {
        return SettingsSharedPreferenceLiveData(sharedPreferences, "chat")
    }

    fun getSelectedLanguage(): LiveData<String> {
        return StringLiveData(sharedPreferences, "language", "English (UK)")
    }

    /**
     * The when has no else, so adding a Theme value stops this compiling until it gets a branch.
     * Home's key starts with an uppercase letter, unlike the other three, and each branch pairs
     * its key with its own default string.
     */
    fun getSelectedTheme(theme: Theme): LiveData<String> {
        return when (theme) {
            Theme.Home -> {
                StringLiveData(sharedPreferences, "Home", "#4D33EE")
            }

            Theme.RealEstate -> {
                StringLiveData(sharedPreferences, "realEstate", "#4975F6")
            }

            Theme.TravelHoliday -> {
                StringLiveData(sharedPreferences, "travelHoliday", "#FF5A5F")
            }

            Theme.MedicalHospital -> {
                StringLiveData(sharedPreferences, "medicalHospital", "#01C394")
            }
        }
    }

    fun getSelectedFont(): LiveData<String> {
        return StringLiveData(sharedPreferences, "font", "Roboto")
    }

    fun update(value: Boolean, keyName: String) {
        sharedPreferences.edit().putBoolean(keyName, value).apply()
    }

    /**
     * Any string key works here, for example "font" to match getSelectedFont. apply() updates the
     * in-memory values at once and writes to disk in the background.
     */
    fun updateLanguageOrTheme(string: String, keyName: String) {
        sharedPreferences.edit().putString(keyName, string).apply()
    }

}
