/*
 * Holds three pieces of observable UI state: whether the menu bar is open, an isFirst flag and a
 * maximum menu height in Dp. Each is written by a method of the same name that assigns value on
 * the main thread, and each stays unset until its first call.
 */
package com.zoho.desk.supportez.viewmodels

import androidx.compose.ui.unit.Dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class RealEstateViewModel : ViewModel() {
    private val _menuBar = MutableLiveData<Boolean>()
    val menuBar: LiveData<Boolean> get() = _menuBar

    fun menuBar(isOpen: Boolean) {
        _menuBar.value = isOpen
    }


    private val _isFirst = MutableLiveData<Boolean>()
    val isFirst: LiveData<Boolean> get() = _isFirst

    fun isFirst(isFirst: Boolean) {
        _isFirst.value = isFirst
    }

    private val _maxHeightMenu = MutableLiveData<Dp>()
    val maxHeightMenu = _maxHeightMenu

    fun maxHeightMenu(height: Dp) {
        _maxHeightMenu.value = height
    }
}
