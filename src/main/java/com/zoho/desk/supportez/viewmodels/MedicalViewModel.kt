/*
 * Keeps a single isFirst Boolean behind read-only LiveData; the setter assigns value, so it must
 * be called on the main thread, and nothing is emitted before it.
 */
package com.zoho.desk.supportez.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MedicalViewModel : ViewModel() {
    private val _isFirst = MutableLiveData<Boolean>()
    val isFirst: LiveData<Boolean> get() = _isFirst

    fun isFirst(isFirst: Boolean) {
        _isFirst.value = isFirst
    }
}
