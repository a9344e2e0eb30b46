package com.zoho.desk.supportez.screen

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object MedicalHospitalScreenMedicalHospitalScreenClosure2x4x2x3x2 : (GraphicsLayerScope) -> Unit {
  public override operator fun invoke(layer: GraphicsLayerScope) {
    layer.rotationX = 180f
  }
}
