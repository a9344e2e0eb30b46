/*
 * Graphics-layer block that rotates content 180 degrees about the Y axis, mirroring it
 * horizontally.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object RealEstateIntroArrowMirror : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.rotationY = 180f
    }
}
