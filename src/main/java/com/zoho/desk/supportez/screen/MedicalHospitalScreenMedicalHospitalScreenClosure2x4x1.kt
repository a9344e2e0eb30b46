package com.zoho.desk.supportez.screen

internal object MedicalHospitalScreenMedicalHospitalScreenClosure2x4x1 : () -> Unit {
  public override operator fun invoke() {
    // Intentionally does nothing.
  }
}
