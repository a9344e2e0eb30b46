/*
 * A suspending block that animates the scroll position back to 0 and returns once the animation
 * ends; it does not use its scope argument.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope

internal class RealEstateScrollToTop(private val scrollState: ScrollState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scrollState.animateScrollTo(0)
    }
}
