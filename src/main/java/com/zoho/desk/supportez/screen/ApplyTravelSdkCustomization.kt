/*
 * Suspend block taking a coroutine scope that pushes the selected language, theme and font into
 * the portal SDK configuration, reading each State when run.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.runtime.State
import com.zoho.desk.asap.common.ZDPortalConfiguration
import com.zoho.desk.supportez.utils.Constants
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel
import kotlinx.coroutines.CoroutineScope

internal class ApplyTravelSdkCustomization(
    private val language: State<String?>,
    private val viewModel: SdkCustomizationViewModel,
    private val theme: State<String?>,
    private val font: State<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // !! throws a NullPointerException if language, theme or font still holds null, so all
        // three must be set before this runs.
        ZDPortalConfiguration.setLanguage(
            Constants.CODE.getValue(
                language.value!!
            )
        )
        ZDPortalConfiguration.setThemeResource(viewModel.SelectTheme(theme.value!!, font.value!!))
    }
}
