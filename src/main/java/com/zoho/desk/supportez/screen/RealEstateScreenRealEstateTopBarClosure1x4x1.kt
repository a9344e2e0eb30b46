package com.zoho.desk.supportez.screen

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

internal object RealEstateScreenRealEstateTopBarClosure1x4x1 : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.translationY = with(graphicsLayer) { -28.dp.toPx() }
    }
}
