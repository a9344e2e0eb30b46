/*
 * Click handler that launches a coroutine to open the scaffold drawer. open suspends through the
 * drawer animation, so it cannot be called directly from a click.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.material.ScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenTravelDrawerAction(
    private val coroutineScope: CoroutineScope,
    private val scaffoldState: ScaffoldState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            scaffoldState.drawerState.open()
        }
    }
}
