/*
 * A composable holder that draws the ic_group drawable tinted with its palette's onError colour,
 * with no content description.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zoho.desk.supportez.R

internal class TravelGroupIcon(
    private val customColorPalette: Colors
) {
    @Composable
    operator fun invoke() {
        // Because contentDescription is null, accessibility services treat the icon as decorative.
        Icon(
            painter = painterResource(R.drawable.ic_group),
            contentDescription = null,
            tint = customColorPalette.onError
        )
    }
}
