/*
 * Moves its layer up by a fixed 400 pixels, which is not scaled by density.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object TravelIntroShiftUp : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.translationY = -400f
    }
}
