/*
 * A graphics-layer block that lifts its content 28 dp upward, using the layer's density to convert
 * to pixels.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

internal object RealEstateMenuFabShiftUp : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.translationY = with(graphicsLayer) { -28.dp.toPx() }
    }
}
