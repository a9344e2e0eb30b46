/*
 * Builds Material color palettes for the screen themes from the ColorKt constants. Themer picks
 * one palette per Theme value, and AsapTheme wraps composable content in MaterialTheme with the
 * shared typography and shapes. The palettes are top-level vals built once, so repeated Themer
 * calls return the same Colors instance.
 */
package com.zoho.desk.supportez.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

private val DarkColorPalette = darkColors(
	primary = Purple200,
	primaryVariant = Purple700,
	secondary = Teal200
)

private val LightColorPalette = lightColors(
	primary = Purple500,
	primaryVariant = Purple700,
	secondary = Teal200

)

/**
 * Slots not passed keep the lightColors defaults, and slot names do not restrict what they hold:
 * here colors.error yields black at 10% alpha and colors.surface the BlackSecondary2Text value.
 */
private val LightColorPaletteHome = lightColors(
	primary = PurpleLightHome,
	primaryVariant = PurpleDarkHome,
	secondary = lightRedHome,
	secondaryVariant = blackPrimaryText.copy(alpha = 0.87f),
	background = WhiteBackground,
	surface = BlackSecondary2Text,
	error = black.copy(alpha = 0.1f),
	onPrimary = white,
	onSecondary = white,
	onSurface = endInfoHome,
	onBackground = blackPrimaryText,
	onError = MenuIconHome

)

/**
 * No surface is passed, so this palette's surface is the lightColors default.
 */
private val LightColorPaletteTravelHoliday = lightColors(
	primary = LightRedTravelHoliday,
	primaryVariant = DarkRedTravelHoliday,
	secondary = blackSecondaryText,
	secondaryVariant = DarkGreenTravelHoliday,
	background = WhiteBackground,
	error = GreyLightText,
	onPrimary = white,
	onSecondary = blackPrimary1Text,
	onSurface = endInfoHome,
	onBackground = blackPrimaryText,
	onError = BlackSecondary2Text

)

private val LightColorPaletteMedicalHospital = lightColors(
	primary = lightGreenMedical,
	primaryVariant = lightGreyBorder2,
	secondary = LightRedMedical,
	secondaryVariant = YellowDarkMedical,
	background = WhiteBackground,
	surface = RealEstateGrey,
	error = endLogoDesk,
	onPrimary = white,
	onSecondary = blackSecondaryText,
	onSurface = endInfoHome,
	onBackground = blackPrimary1Text,
	onError = GreyLightText

)

private val LightColorPaletteRealEstate = lightColors(
	primary = realEstateGradient1,
	primaryVariant = RealEstateDarkBlue,
	secondary = realEstateDarkGreen,
	secondaryVariant = realEstateYellow,
	background = white,
	surface = RealEstateGrey,
	error = RealEstateGreen,
	onPrimary = white,
	onSecondary = blackSecondaryText,
	onSurface = RealEstateDarkYellow,
	onBackground = blackPrimary1Text,
	onError = RealEstateRed

)


fun Themer(theme: Theme): Colors {

	// The when is used as an expression and covers every Theme constant, so adding a constant
	// breaks compilation until a branch is added here; for example, Theme.RealEstate returns the
	// palette whose primary is realEstateGradient1.
	return when (theme) {

		Theme.Home -> {
			LightColorPaletteHome
		}
		Theme.TravelHoliday -> {
			LightColorPaletteTravelHoliday
		}
		Theme.MedicalHospital -> {
			LightColorPaletteMedicalHospital
		}
		Theme.RealEstate -> {
			LightColorPaletteRealEstate
		}
	}
}


@Composable
fun AsapTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable() () -> Unit
) {
	// Content composed inside reads these values through MaterialTheme.typography and
	// MaterialTheme.shapes.
	MaterialTheme(
		typography = typography,
		shapes = shapes,
		content = content
	)
}
