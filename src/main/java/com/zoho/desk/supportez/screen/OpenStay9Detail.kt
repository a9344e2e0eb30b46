/*
 * Click handler that launches OpenStay9DetailBlock in coroutineScope. That block performs the
 * delayed navigation to "travelDetail/9".
 */
package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenStay9Detail(
    private val coroutineScope: CoroutineScope,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch(block = OpenStay9DetailBlock(navController))
    }
}
