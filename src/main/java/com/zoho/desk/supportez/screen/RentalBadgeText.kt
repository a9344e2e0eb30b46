/*
 * Builds a composable lambda that draws the rental string in the palette's onPrimary colour, at 12
 * sp with 16 sp lines, padded 15 dp on the sides and 3 dp above and below.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.desk.supportez.R

/**
 * The palette is captured when this function runs, while the string resource and the typography
 * are read each time the lambda composes.
 */
internal fun RentalBadgeText(colors: Colors): @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.rental),
        modifier = Modifier.padding(
            start = 15.dp,
            top = 3.dp,
            end = 15.dp,
            bottom = 3.dp
        ),
        style = MaterialTheme.typography.body1.copy(
            color = colors.onPrimary,
            fontSize = 12.sp,
            lineHeight = 16.sp
        ),
    )
}
