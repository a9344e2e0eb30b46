/*
 * Builds a vertically scrolling menu screen: a coloured header with a background image, a user
 * picture and two user strings, then a column of icon-and-label rows, then a centred caption link.
 * The rows and texts are drawn by TravelMenu, which passes one palette to each row helper,
 * TravelMenuWidgets, so every row uses the same colours. Only three elements react to taps. One
 * runs the supplied sdk lambda. The other two launch actions built from navController in a
 * coroutine scope remembered by the screen.
 */
package com.zoho.desk.supportez.screen

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.zoho.desk.supportez.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * sdk returns a Job, but the help row ignores it, so that call neither waits for the work nor
 * cancels it.
 */
@Composable
fun TravelMenu(
    navController: NavHostController,
    sdk: () -> Job,
    CustomColorPalette: Colors
) {

    // Remembering the scroll state keeps the scroll position across recompositions instead of
    // resetting it to the top.
    val state = rememberScrollState()

    // Coroutines launched here are tied to this composition and are cancelled when TravelMenu
    // leaves it, so navigation actions outlive only the taps that started them.
    val coroutineScope = rememberCoroutineScope()

    Column(modifier = Modifier.verticalScroll(state).background(CustomColorPalette.onPrimary)) {
        // The outer Box adds its 25 dp bottom padding before setting its background. That gap
        // therefore shows the Column's onPrimary colour, not primary. The Box can be 145 to 165 dp
        // tall, and its children stack on top of each other.
        Box(modifier = Modifier.padding(bottom = 25.dp).fillMaxWidth().heightIn(min = 145.dp, max = 165.dp).background(CustomColorPalette.primary), contentAlignment = Alignment.TopStart) {
            // This Box is drawn first, so the wave image sits behind the picture and texts in the
            // Column that follows.
            Box(contentAlignment = Alignment.TopStart) {
                Image(
                    painter = painterResource(R.drawable.wave),
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier.padding(top = 7.dp).fillMaxWidth()
                )
            }
            Column {
                Image(
                    painter = painterResource(R.drawable.user_image),
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth,
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp).width(48.dp)
                )
                Text(
                    text = stringResource(R.string.user_name),
                    modifier = Modifier.padding(start = 17.dp, top = 15.dp),
                    style = MaterialTheme.typography.h1.copy(
                        color = CustomColorPalette.onPrimary,
                        lineHeight = 23.sp
                    )
                )
                Text(
                    text = stringResource(R.string.user_native),
                    modifier = Modifier.padding(start = 17.dp, top = 7.dp, bottom = 16.dp),
                    style = MaterialTheme.typography.body2.copy(
                        color = CustomColorPalette.onPrimary.copy(0.87f),
                        lineHeight = 20.sp,
                        letterSpacing = 0.2.sp
                    )
                )
            }
        }

        // These five rows pass enabled = false, which only dims their icon and label to half
        // alpha. They still get the default onClick and stay clickable.
        TravelMenuWidgets(
            icon = R.drawable.ic_person,
            stringResource(R.string.travel_menu_my_profile),
            enabled = false,
            colors = CustomColorPalette
        )

        TravelMenuWidgets(
            icon = R.drawable.ic_car,
            stringResource(R.string.travel_menu_trip_completed),
            enabled = false,
            colors = CustomColorPalette
        )

        TravelMenuWidgets(
            icon = R.drawable.ic_today,
            stringResource(R.string.travel_menu_booking_details),
            enabled = false,
            colors = CustomColorPalette
        )

        TravelMenuWidgets(
            icon = R.drawable.ic_bag,
            stringResource(R.string.travel_menu_my_wallet),
            enabled = false,
            colors = CustomColorPalette
        )

        TravelMenuWidgets(
            icon = R.drawable.ic_heart,
            stringResource(R.string.travel_menu_favorite_places),
            enabled = false,
            colors = CustomColorPalette
        )

        Text(
            text = stringResource(R.string.travel_menu_others),
            modifier = Modifier.padding(start = 17.dp, top = 27.dp, end = 49.dp, bottom = 13.dp),
            style = MaterialTheme.typography.body2.copy(
                color = CustomColorPalette.onSecondary,
                lineHeight = 20.sp,
                letterSpacing = 0.2.sp
            )
        )

        // This trailing lambda becomes onClick, and each tap calls sdk() again.
        TravelMenuWidgets(icon = R.drawable.ic_vector_help, name = stringResource(R.string.help_center), colors = CustomColorPalette) {
            sdk()
        }

        // Each tap launches a new coroutine from the action built with navController, so repeated
        // taps can start overlapping runs.
        TravelMenuWidgets(icon = R.drawable.ic_vector_settings, name = stringResource(R.string.sdk_customization), colors = CustomColorPalette) {
            coroutineScope.launch(block = TravelMenuCustomizeAction(navController))
        }

        // The first padding sits outside clickable, so its top and bottom spacing does not respond
        // to taps. The later 10 dp padding sits inside clickable, which enlarges the tappable area
        // around the caption.
        Text(
            text = stringResource(R.string.caption_choose_industry),
            modifier = Modifier.padding(top = 23.dp, bottom = 26.dp)
                .clickable(onClick = {
                    coroutineScope.launch(block = TravelMenuChooseIndustryAction(navController))
                })
                .padding(all = 10.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h2.copy(
                color = CustomColorPalette.primary,
                letterSpacing = 0.2.sp,
                lineHeight = 40.sp
            )
        )

    }

}

/**
 * Draws one full-width row: an icon followed by a label. The enabled flag maps to alpha 1f or 0.5f
 * on both the icon tint and the label colour. For example, passing enabled = false gives secondary
 * at 0.5 alpha for the icon and onSecondary at 0.5 alpha for the label.
 */
@Composable
private fun TravelMenuWidgets(@DrawableRes icon: Int, name: String, enabled: Boolean = true, colors: Colors, onClick: () -> Unit = TravelMenuWidgetNoOpClick) {
    // clickable comes before padding, so the row's 13 dp top and bottom padding is part of the tap
    // target.
    Row(
        modifier = Modifier.clickable(onClick = onClick).fillMaxWidth().padding(top = 13.dp, bottom = 13.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both children are centred vertically through align, which overrides the row's Top
        // alignment. The icon's 36 dp end padding sets the gap before the label.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.padding(start = 17.dp, end = 36.dp).align(Alignment.CenterVertically),
            tint = colors.secondary.copy(alpha = if (enabled) 1f else 0.5f)
        )
        Text(
            text = name,
            modifier = Modifier.align(Alignment.CenterVertically),
            style = MaterialTheme.typography.body2.copy(
                color = colors.onSecondary.copy(alpha = if (enabled) 1f else 0.5f),
                lineHeight = 20.sp,
                letterSpacing = 0.2.sp
            )
        )
    }
}
