/*
 * Wraps popBackStack as a plain click callback, ignoring its Boolean result.
 */
package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController

internal class PopBackAction(private val navController:NavHostController) :()->Unit{
    override fun invoke() {
        navController.popBackStack()
    }
}
