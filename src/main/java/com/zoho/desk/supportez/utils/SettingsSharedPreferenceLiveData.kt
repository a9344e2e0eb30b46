/*
 * Exposes one boolean preference as LiveData. It reads the key when observers become active,
 * pushes each later change to that key, and stops listening when no observers remain.
 */
package com.zoho.desk.supportez.utils

import android.content.SharedPreferences

import androidx.lifecycle.LiveData

class SettingsSharedPreferenceLiveData(val sharedPreferences: SharedPreferences,
                                      val keyName: String) : LiveData<Boolean>() {
    /**
     * Changes to other keys are ignored; a missing key reads as true.
     */
    private val myListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, s ->
        if (s == keyName) {
            value = sharedPreferences?.getBoolean(keyName, true)
        }
    }
    override fun onActive() {
        super.onActive()
        // Reading before registering gives observers the current value at once, including any
        // change made while inactive.
        value = sharedPreferences.getBoolean(keyName, true)
        sharedPreferences.registerOnSharedPreferenceChangeListener(myListener)
    }
    override fun onInactive() {
        super.onInactive()
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(myListener)
    }
}
