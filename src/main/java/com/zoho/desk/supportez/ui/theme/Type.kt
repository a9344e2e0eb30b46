/*
 * Builds a Material Typography from four single-file Roboto font families, setting size, weight,
 * letter spacing or line height, and for some roles a colour, on eight text roles. Any role not
 * passed to the Typography constructor keeps Material's default style. subtitle1 and body1 use the
 * platform default family rather than one of the Roboto families.
 */
package com.zoho.desk.supportez.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.zoho.desk.supportez.R

/**
 * Each family wraps one font file declared at the default weight, so the FontWeight in a style is
 * matched against that single face.
 */
val robotoMediumFont = FontFamily(Font(R.font.roboto_medium))
val robotoRegularFont = FontFamily(Font(R.font.roboto))
val robotoLightFont = FontFamily(Font(R.font.roboto_light))
val robotoBoldFont = FontFamily(Font(R.font.roboto_bold))
/**
 * h1 and h3 share size, weight and family; h1 adds 0.01.sp letter spacing where h3 sets a 23.sp
 * line height instead.
 */
val typography = Typography(
	h1 = TextStyle(
		fontSize = 20.sp,
		fontWeight = FontWeight.W500,
		fontFamily = robotoMediumFont,
		letterSpacing = 0.01.sp
	),
	
	h2 = TextStyle(
		fontSize = 14.sp,
		fontWeight = FontWeight.W500,
		fontFamily = robotoMediumFont,
		letterSpacing = 0.05.sp
	),
	
	h3 = TextStyle(
		fontSize = 20.sp,
		fontWeight = FontWeight.W500,
		fontFamily = robotoMediumFont,
		lineHeight = 23.sp
		),
	
	h4 = TextStyle(
		fontSize = 26.sp,
		fontWeight = FontWeight.Light,
		fontFamily = robotoLightFont,
	),
	
	subtitle1 = TextStyle(
		color = blackPrimary1Text,
		fontSize = 26.sp,
		fontWeight = FontWeight.Bold,
		fontFamily = FontFamily.Default,
		lineHeight = 26.sp
	),
	
	body1 = TextStyle(
		fontWeight = FontWeight.Normal,
		fontSize = 15.sp,
		fontFamily = FontFamily.Default,
		lineHeight = 21.13.sp
	),
	
	// Text color is the primary black text at 87% alpha
	body2 = TextStyle(
		color = blackPrimaryText.copy(alpha= 0.87f),
		fontSize = 14.sp,
		fontWeight = FontWeight.W400,
		fontFamily = robotoRegularFont,
		lineHeight = 21.13.sp
	),
	
	caption = TextStyle(
		fontWeight = FontWeight.Bold,
		fontFamily = robotoBoldFont,
	)
	
)
