/*
 * Graphics-layer block that moves content 150 pixels down. The value is in pixels, not dp, so
 * screen density changes the visible shift.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object MedicalIntroShiftDown : (GraphicsLayerScope) -> Unit {
  public override operator fun invoke(layer: GraphicsLayerScope) {
    layer.translationY = 150f
  }
}
