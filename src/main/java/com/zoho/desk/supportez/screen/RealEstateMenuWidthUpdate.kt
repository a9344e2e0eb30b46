/*
 * Copies an Animatable's current value into a MutableState on each call, so composables that read
 * that state recompose with the new width.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState

internal class RealEstateMenuWidthUpdate(private val widthUpdate: MutableState<Float>) : (Animatable<Float, AnimationVector1D>) -> Unit {
    override fun invoke(animatable: Animatable<Float, AnimationVector1D>) {
        widthUpdate.value = animatable.value
    }
}
