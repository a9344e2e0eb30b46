/*
 * Exposes one string preference as LiveData. It loads the value when observers become active and
 * follows changes to that key until none remain.
 */
package com.zoho.desk.supportez.utils

import android.content.SharedPreferences

import androidx.lifecycle.LiveData

class StringLiveData(
	val sharedPreferences: SharedPreferences,
	val keyName: String, val defaultValue : String) : LiveData<String>() {
	private val myListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, s ->
		if (s == keyName) {
			// If the key is removed, this yields defaultValue.
			value = sharedPreferences?.getString(keyName, defaultValue)
		}
	}
	override fun onActive() {
		super.onActive()
		// Re-reading here picks up any change missed while the listener was unregistered.
		value = sharedPreferences.getString(keyName, defaultValue)
		sharedPreferences.registerOnSharedPreferenceChangeListener(myListener)
	}
	override fun onInactive() {
		super.onInactive()
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(myListener)
	}
}
