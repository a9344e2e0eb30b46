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

private val LightColorPaletteHome = lightColors(
	primary = PurpleLightHome,
	primaryVariant = PurpleDarkHome,
	secondary = LightRedHome,
	secondaryVariant = BlackPrimaryText.copy(alpha = 0.87f),
	background = WhiteBackground,
	surface = BlackSecondary2Text,
	error = Black.copy(alpha = 0.1f),
	onPrimary = White,
	onSecondary = White,
	onSurface = EndInfoHome,
	onBackground = BlackPrimaryText,
	onError = MenuIconHome

)

private val LightColorPaletteTravelHoliday = lightColors(
	primary = LightRedTravelHoliday,
	primaryVariant = DarkRedTravelHoliday,
	secondary = BlackSecondaryText,
	secondaryVariant = DarkGreenTravelHoliday,
	background = WhiteBackground,
	error = GreyLightText,
	onPrimary = White,
	onSecondary = BlackPrimary1Text,
	onSurface = EndInfoHome,
	onBackground = BlackPrimaryText,
	onError = BlackSecondary2Text

)

private val LightColorPaletteMedicalHospital = lightColors(
	primary = LightGreenMedical,
	primaryVariant = LightGreyBorder2,
	secondary = LightRedMedical,
	secondaryVariant = YellowDarkMedical,
	background = WhiteBackground,
	surface = RealEstateGrey,
	error = EndLogoDesk,
	onPrimary = White,
	onSecondary = BlackSecondaryText,
	onSurface = EndInfoHome,
	onBackground = BlackPrimary1Text,
	onError = GreyLightText

)

private val LightColorPaletteRealEstate = lightColors(
	primary = RealEstateGradient1,
	primaryVariant = RealEstateDarkBlue,
	secondary = RealEstateDarkGreen,
	secondaryVariant = RealEstateYellow,
	background = White,
	surface = RealEstateGrey,
	error = RealEstateGreen,
	onPrimary = White,
	onSecondary = BlackSecondaryText,
	onSurface = RealEstateDarkYellow,
	onBackground = BlackPrimary1Text,
	onError = RealEstateRed

)


fun Themer(theme: Theme): Colors {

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
	MaterialTheme(
		typography = typography,
		shapes = Shapes,
		content = content
	)
}
