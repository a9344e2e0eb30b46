/*
 * Composable icon class that draws the back arrow, padded 15dp and tinted with the palette's
 * onPrimary. It holds colors as a field, whereas the forward icon returns a lambda that captures
 * them.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.desk.supportez.R

internal class PreviousFeaturedPageIcon(private val colors: Colors) {
    @Composable
    operator fun invoke() {
        Icon(
            painter = painterResource(R.drawable.ic_arrow_back),
            contentDescription = null,
            modifier = Modifier.padding(15.dp),
            tint = colors.onPrimary
        )
    }
}
