/*
 * Draws the ic_chat drawable tinted with the given palette's onPrimary colour. A null content
 * description leaves it with no spoken label.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zoho.desk.supportez.R

class MedicalChatFabIcon(
    private val colors: Colors
) {
    @Composable
    operator fun invoke() {
        Icon(
            painter = painterResource(id = R.drawable.ic_chat),
            contentDescription = null,
            tint = colors.onPrimary
        )
    }
}
