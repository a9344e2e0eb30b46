package com.zoho.desk.supportez.screen

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object RealEstateScreenRealEstateScreenClosure2x4x1x1x2 : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.rotationY = 180f
    }
}
