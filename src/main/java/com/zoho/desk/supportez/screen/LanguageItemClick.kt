/*
 * Click handler for one language entry. It saves the item through the view model as a language
 * update, then pops back to the previous screen.
 */
package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel

class LanguageItemClick(
    private val viewModel: SdkCustomizationViewModel,
    private val item: String,
    private val navController: NavHostController
) :
    Function0<Unit> {
    override fun invoke() {
        viewModel.UpdateLanguageOrTheme(item, "language")
        navController.popBackStack()
    }
}
