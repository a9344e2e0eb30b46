/*
 * Graphics-layer block that rotates content 180 degrees about the X axis, flipping it upside down.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object MedicalIntroArrowFlip : (GraphicsLayerScope) -> Unit {
  public override operator fun invoke(layer: GraphicsLayerScope) {
    layer.rotationX = 180f
  }
}
