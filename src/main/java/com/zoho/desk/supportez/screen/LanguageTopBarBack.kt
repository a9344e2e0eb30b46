/*
 * Back-button handler that pops the given controller's back stack and returns to the previous
 * screen.
 */
package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController

class LanguageTopBarBack(
    private val navController: NavHostController
) :
    Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
