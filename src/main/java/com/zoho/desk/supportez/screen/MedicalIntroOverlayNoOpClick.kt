/*
 * Click handler whose invoke has no effect when called.
 */
package com.zoho.desk.supportez.screen

internal object MedicalIntroOverlayNoOpClick : () -> Unit {
  public override operator fun invoke() {
    // Intentionally does nothing.
  }
}
