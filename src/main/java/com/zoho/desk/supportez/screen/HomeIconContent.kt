/*
 * Draws the rocket vector drawable as a Compose Icon tinted with the onSecondary color of the
 * Colors passed in.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zoho.desk.supportez.R

class HomeIconContent(
    private val colors: Colors
) {
    @Composable
    operator fun invoke() {
        // contentDescription is null, so accessibility services treat this icon as decorative.
        Icon(
            painterResource(id = R.drawable.ic_vector_rocket),
            contentDescription = null,
            tint = colors.onSecondary
        )
    }
}
