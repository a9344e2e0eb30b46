/*
 * A factory that builds an SdkCustomizationViewModel from the repository whatever class is asked
 * for.
 */
package com.zoho.desk.supportez.viewmodels.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.desk.supportez.repository.SharedPreferenceRepository
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel

class ViewModelProviderFactory(private val sharedPreferenceRepository: SharedPreferenceRepository) :
    ViewModelProvider.Factory {
    /**
     * The unchecked cast means a request for any other ViewModel class fails with
     * ClassCastException where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SdkCustomizationViewModel(sharedPreferenceRepository) as T
}
