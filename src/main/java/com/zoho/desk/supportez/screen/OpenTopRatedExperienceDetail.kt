/*
 * Suspend block with launch's block signature. It waits 100 ms, then navigates to travelDetail
 * with id filled in; for example, id 12 gives "travelDetail/12".
 */
package com.zoho.desk.supportez.screen

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class OpenTopRatedExperienceDetail(
    private val navController: NavHostController,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(100)
        navController.navigate("travelDetail/{id}".replace("{id}", id.toString()))
    }
}
