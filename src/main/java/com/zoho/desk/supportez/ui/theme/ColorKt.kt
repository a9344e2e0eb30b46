/*
 * Defines the app's fixed color constants as opaque Compose Colors, grouped by the screen set
 * whose palette uses them. It also adds an extension that tints a color by the elevation overlay
 * in the current composition. ThemeKt builds its Material palettes from these constants, so
 * changing a value here changes every palette slot that references it.
 */
package com.zoho.desk.supportez.ui.theme

import androidx.compose.material.LocalElevationOverlay
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Each literal is 0xAARRGGBB, so the leading FF makes every color in this file fully opaque;
 * translucent variants are made where used, with copy(alpha = ...).
 */
val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)
val white = Color(0xFFFFFFFF)
val black = Color(0xFF000000)
val PurpleLightHome = Color(0xFF4D33EE)
val PurpleDarkHome = Color(0xFF4028D3)
val lightRedHome = Color(0xFFFF5A5F)
/**
 * Holds the same value as BlackSecondary2Text, but the two are separate constants, so editing one
 * leaves the other unchanged.
 */
val BlackMediumHome = Color(0xFF515A64)
val endInfoHome = Color(0xFFA3ABB5)
val MenuIconHome = Color(0xFFDADADA)
/**
 * Shares its value with endInfoHome; the two are independent constants.
 */
val endLogoDesk = Color(0xFFA3ABB5)

val WhiteBackground = Color(0xFFF6F6F6)
val blackPrimaryText = Color(0xFF18191B)
val blackPrimary1Text = Color(0xFF23262B)
val blackSecondaryText = Color(0xFF586272)
val BlackSecondary2Text = Color(0xFF515A64)
val GreyLightText = Color(0xFF7D8692)
val DarkRedTravelHoliday = Color(0xFFD23343)
val LightRedTravelHoliday = Color(0xFFEB4455)
val DarkGreenTravelHoliday = Color(0xFF27AE60)
val MediumRedTravelHoliday = Color(0xFFD53242)
val lightGreyBorder = Color(0xFFE7ECF4)
val UnCheckedColor = Color(0xFFE0DCDC)

val DropShadow = Color(0xFF0E3C96)

val redEclipse = Color(0xFFFF525D)

val lightGreenMedical = Color(0xFF0FB58D)
val YellowDarkMedical = Color(0xFFF2B518)
val LightRedMedical = Color(0xFFF4597D)
/**
 * Same value as divider.
 */
val lightGreyBorder2 = Color(0xFFE9E9E9)

val realEstateGradient1 = Color(0xFF5E23DC)
val realEstateGradient2 = Color(0xFF6807F9)
val RealEstateDarkBlue = Color(0xFF4E18C0)
val realEstateYellow = Color(0xFFF8D968)
val RealEstateGreen = Color(0xFF6FCF97)
val realEstateDarkGreen = Color(0xFF05B602)
val RealEstateRed = Color(0xFFF16775)
val RealEstateGrey = Color(0xFFF1F4F7)
val RealEstateDarkYellow = Color(0xFFF3C92C)

val lightGreenRealEstateDetail = Color(0xFFDFF9DB)
val darkGreenRealEstateDetail = Color(0xFF31C918)
val darkRedRealEstateDetail = Color(0xFFDD1B14)
val lightRedRealEstateDetail = Color(0xFFF9DCDB)


val sdkbackground = Color(0xFFE5E5E5)
val BlueSdkColor = Color(0xFF4975F6)
val GreenSdkColor = Color(0xFF01C394)
val SkyBlueSdkColor = Color(0xFF0FCAE6)


val divider = Color(0xFFE9E9E9)

// Applies the current elevation overlay, if one is provided.
@Composable
fun Color.elevatedSurface(elevation: Dp): Color {
    // Reads the overlay from the nearest provider in the composition. With none provided, the
    // receiver comes back unchanged; otherwise the result is whatever that overlay's apply
    // computes for this color and elevation.
    val overlay = LocalElevationOverlay.current
    return if (overlay != null) overlay.apply(this, elevation) else this
}
