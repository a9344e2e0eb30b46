/*
 * Function object whose invoke returns the activity's default ViewModel factory, read on each call
 * rather than cached.
 */
package com.zoho.desk.supportez

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
