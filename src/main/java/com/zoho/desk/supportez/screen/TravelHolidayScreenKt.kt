/*
 * Builds the travel screen's collapsing bar from a caller-supplied Material Colors palette. The
 * text colors use that palette's onPrimary against its primary background. An outer Box layers a
 * bottom-pinned illustration under a column holding a header and a body text. All strings and the
 * image come from app resources.
 */
package com.zoho.desk.supportez.screen

import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import com.zoho.desk.supportez.R

/**
 * The travel screen's collapsing bar: a primary-colored background with a bottom-aligned
 * illustration, and the header and body texts on top of it.
 */
@Composable
fun CollapsingBar(CustomColorPalette: Colors) {
    // Box draws its children in declaration order, so the illustration is painted first and the
    // text column lands on top of it.
    Box(modifier = Modifier.background(CustomColorPalette.primary), contentAlignment = Alignment.TopStart) {
        // The illustration sits in its own Box pinned to the bottom of the bar and is scaled
        // to the full width.
        Box(
            modifier = Modifier.align(Alignment.BottomCenter),
            contentAlignment = Alignment.TopStart
        ) {
            val drawable = AppCompatResources.getDrawable(LocalContext.current, R.drawable.tavel_illustration)
            // getDrawable can return null; in that case let skips the Image and the bar shows only
            // the background and texts.
            drawable?.let {
                // toBitmap with no arguments rasterises at the drawable's intrinsic size, and
                // FillWidth then scales that bitmap to the available width while keeping its
                // aspect ratio.
                Image(
                    bitmap = it.toBitmap().asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier,
                    contentScale = ContentScale.FillWidth
                )
            }
        }
        // The 19.dp padding applies on every side, insetting both texts from the bar's edges.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(19.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.travel_collapsing_bar_header),
                style = MaterialTheme.typography.h4.copy(color = CustomColorPalette.onPrimary, fontSize = 38.sp, lineHeight = 45.sp)
            )
            val body = stringResource(R.string.travel_collapsing_bar_body)
            // onPrimary at 0.87 alpha makes the body slightly dimmer than the header, which uses
            // full-opacity onPrimary.
            val bodyStyle = MaterialTheme.typography.body2.copy(color = CustomColorPalette.onPrimary.copy(0.87f), lineHeight = 20.sp)
            Text(
                text = body,
                modifier = Modifier.padding(top = 12.dp),
                style = bodyStyle
            )
        }
    }
}
