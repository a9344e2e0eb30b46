/*
 * Lays out two children in the caller's BoxWithConstraintsScope: a 300dp-tall cropped banner, and
 * a circular surface with a primary-colored border that holds DoctorProfileImage. The scope's
 * align places the circle at bottom center.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Colors
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.desk.supportez.R

// Banner image with a circular bordered surface anchored to its bottom edge
internal class MedicalDetailBanner(private val customColorPalette: Colors) {

    @Composable
    operator fun BoxWithConstraintsScope.invoke() {

        // Crop fills the full width at a fixed 300dp height and cuts off whatever overflows.
        Image(
            painter = painterResource(R.drawable.medical_banner),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp),
            contentScale = ContentScale.Crop
        )

        Surface(
            border =
            BorderStroke(6.dp, customColorPalette.primary),
            shape = CircleShape,
            modifier =
            Modifier
                .align(Alignment.BottomCenter)
                .graphicsLayer {
                    // This shift is 128 pixels, not dp. It moves the circle below the box's bottom
                    // edge, so how far it hangs over varies with screen density.
                    translationY = 128f
                    // Clips the layer's drawing to its bounds.
                    clip = true
                },
        ) {
            DoctorProfileImage()
        }
    }
}
