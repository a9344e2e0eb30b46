/*
 * Renders the detail page for one travel holiday entry, chosen by using `id` as an index into
 * `Data.travelHolidayData`, and lets the user open the support portal from it. The view model's
 * LiveData settings are observed as Compose state. Three actions (the floating button, "book now"
 * and "ask agent") each launch a coroutine that calls a launch helper; each helper receives the
 * same `sdkPortal` lambda, which applies the current language and theme. The layout is a Scaffold
 * with a bottom bar and a docked floating button around a scrolling column. A top bar and a
 * powered-by label are layered over that column, and the private composables below draw its
 * repeated rows and blocks.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Colors
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.desk.asap.common.ZDPortalConfiguration
import com.zoho.desk.supportez.DetailScreenHeader
import com.zoho.desk.supportez.PoweredByTexts
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.TransparentTopBar
import com.zoho.desk.supportez.repository.Data
import com.zoho.desk.supportez.ui.theme.realEstateYellow
import com.zoho.desk.supportez.utils.Constants
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel
import kotlinx.coroutines.launch

/**
 * Screen entry point: every read of `Data.travelHolidayData[id]` assumes `id` is a valid index, so
 * an out-of-range id throws during composition. `CustomColorPalette` supplies every colour on the
 * page instead of `MaterialTheme.colors`.
 */
@ExperimentalMaterialApi
@Composable
fun TravelDetailScreen(
    navController: NavHostController,
    viewModel: SdkCustomizationViewModel,
    id: Int,
    CustomColorPalette: Colors
) {

    // Remembered so the scroll offset survives recomposition; it is bound to the main column
    // below.
    val scrollState = rememberScrollState()
    val shape = CircleShape
    // Direct cast, so this composable must be hosted where the local context is an Activity
    // itself, otherwise it throws ClassCastException; the activity is handed to each launch
    // helper.
    val activity = LocalContext.current as Activity
    // `observeAsState()` starts from the LiveData's current value and updates as it changes. The
    // launch lambdas read `.value` only when invoked, so they see the latest settings at click
    // time. If `language`, `theme` or `font` is still null when `sdkPortal` runs, the `!!` throws.
    // `Constants.CODE.getValue` throws NoSuchElementException for a language key missing from that
    // map.
    val chat = viewModel.chatState.observeAsState()
    val knowledge = viewModel.knowledgeBaseState.observeAsState()
    val community = viewModel.commmunityState.observeAsState()
    val tickets = viewModel.ticketsState.observeAsState()
    val language = viewModel.languageState.observeAsState()
    val theme = viewModel.themeStateTravel.observeAsState()
    val font = viewModel.fontState.observeAsState()
    val coroutineScope = rememberCoroutineScope()
    val systemUiController = rememberSystemUiController()
    // Read once per composition so the SideEffect below captures the palette's current variant.
    val primary = CustomColorPalette.primaryVariant
    // SideEffect runs after every successful composition, so the status bar colour follows the
    // palette whenever it changes.
    SideEffect {
        systemUiController.setStatusBarColor(primary)
    }

    // Applies the selected language and theme to the portal SDK
    val sdkPortal = {
        ZDPortalConfiguration.setLanguage(
            Constants.CODE.getValue(language.value!!)
        )
        ZDPortalConfiguration.setThemeResource(
            viewModel.SelectTheme(
                theme.value!!,
                font.value!!
            )
        )
    }


    // Launches in the composition-bound scope, so the work is cancelled when this screen leaves
    // composition. The four State holders are passed rather than their values, leaving the helper
    // to read them when it runs.
    val sdkHome = {
        coroutineScope.launch {
            // The helper call returns a function, which is invoked right away inside the
            // coroutine.
            SdkHomeLaunch(sdkPortal, chat, tickets, knowledge, community, activity)()
        }
    }

    // Bound to the "book now" button below; it gets only the portal setup and the activity.
    val sdkTicket = {
        coroutineScope.launch {
            SdkTicketLaunch(sdkPortal, activity)()
        }
    }

    // Bound to the ask-agent button inside the bordered Surface further down.
    val sdkChat = {
        coroutineScope.launch {
            SdkChatLaunch(sdkPortal, activity)()
        }
    }

    // `isTravel = false` is passed to the shared bottom bar from this detail page. The floating
    // button is docked into that bar and opens the portal home through `sdkHome`.
    Scaffold(bottomBar = {
        TravelBottomBar(
            roundedCornerShape = shape,
            isTravel = false,
            navController = navController,
            colors = CustomColorPalette
        )
    }, floatingActionButton = {
        TravelFab(roundedCornerShape = shape, colors = CustomColorPalette, onClick = { sdkHome() })
    },
        isFloatingActionButtonDocked = true,
        backgroundColor = CustomColorPalette.onPrimary
    ) {
        // A Box lets the top bar and powered-by label, emitted after the column, draw on top of
        // the scrolling content.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.verticalScroll(scrollState)) {
                // Full-width 300dp hero image, cropped to fill, taken from the entry's `image`
                // resource.
                Image(
                    painter = painterResource(id = Data.travelHolidayData[id].image),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(300.dp),
                    contentScale = ContentScale.Crop
                )
                // The weighted Spacer takes all leftover width, pushing the rating to the row's
                // end whatever the address chip's length.
                Row(modifier = Modifier.padding(20.dp)) {
                    // The address helper returns a composable function that is invoked in place
                    // inside the coloured rounded chip.
                    Surface(shape = RoundedCornerShape(size = 11.dp), color = realEstateYellow) {
                        TravelHolidayAddressText(id, CustomColorPalette)()
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    RatingComponent(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        id = id,
                        CustomColorPalette = CustomColorPalette
                    )
                }
                // Entry title, drawn with the shared header style.
                DetailScreenHeader(
                    modifier = Modifier.padding(start = 19.dp, top = 8.dp, end = 19.dp, bottom = 14.dp), text = stringResource(
                    id = Data.travelHolidayData[id].title
                ), color = CustomColorPalette.onSecondary)
                // SpaceBetween spreads the price column and the three spec columns evenly across
                // the padded width.
                Row(
                    modifier = Modifier
                        .padding(start = 19.dp, end = 19.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column {
                        // Every literal "num" in the `price_dollar` string is replaced with the
                        // entry's price. For example, a price of 450 puts "450" wherever "num"
                        // appears in the localised template.
                        Text(
                            text = stringResource(
                                id = R.string.price_dollar
                            ).replace("num", Data.travelHolidayData[id].price.toString()),
                            style = MaterialTheme.typography.caption.copy(
                                color = CustomColorPalette.primary, fontSize = 30.sp, lineHeight = 36.sp
                            )
                        )
                        // Caption shown under the price, drawn in the palette's `error` colour.
                        Text(
                            text = stringResource(id = R.string.caption_per_head), style = MaterialTheme.typography.h3.copy(
                                color = CustomColorPalette.error, fontSize = 12.sp, lineHeight = 16.sp
                            )
                        )
                    }
                    // The first spec column has no start padding, while the next two get 5dp, so
                    // the gap from the price column is left to SpaceBetween.
                    TravelDetailSpecs(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = 0.dp),
                        desc = stringResource(
                            id = Data.travelHolidayData[id].specs1
                        ),
                        colors = CustomColorPalette,
                        count = Data.travelHolidayData[id].specs1Count
                    )
                    // Second spec: count and label come from `specs2Count` and `specs2`.
                    TravelDetailSpecs(modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 5.dp), desc = stringResource(
                        id = Data.travelHolidayData[id].specs2
                    ), colors = CustomColorPalette, count = Data.travelHolidayData[id].specs2Count)
                    // Third spec: count and label come from `specs3Count` and `specs3`.
                    TravelDetailSpecs(modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 5.dp), desc = stringResource(
                        id = Data.travelHolidayData[id].specs3
                    ), colors = CustomColorPalette, count = Data.travelHolidayData[id].specs3Count)
                }
                // Modifier order matters here. Padding comes before `clickable`, so the 20dp
                // margin does not respond to taps. `clip` comes before `background`, so the fill
                // takes the 5dp rounded shape. The button composable only draws text, so all of
                // this comes from the caller.
                TravelDetailRoundedButton(
                    modifier = Modifier
                        .padding(20.dp)
                        .clickable { sdkTicket() }
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(5.dp))
                        .background(CustomColorPalette.primary),
                    text = stringResource(id = R.string.caption_book_now),
                    color = CustomColorPalette.onPrimary
                )

                // Three feature rows follow, each taking icon, title and description resources
                // from the same entry; they differ only in which numbered fields they read.
                TravelDetailFeature(
                    modifier = Modifier.padding(start = 30.dp, top = 10.dp, end = 30.dp, bottom = 25.dp),
                    painter = painterResource(id = Data.travelHolidayData[id].feature1Icon),
                    name = stringResource(
                        id = Data.travelHolidayData[id].feature1Title
                    ),
                    desc = stringResource(
                        id = Data.travelHolidayData[id].feature1Desc
                    ),
                    colors = CustomColorPalette
                )
                // Second feature row, built from the `feature2` fields.
                TravelDetailFeature(
                    modifier = Modifier.padding(start = 30.dp, top = 10.dp, end = 30.dp, bottom = 25.dp),
                    painter = painterResource(id = Data.travelHolidayData[id].feature2Icon),
                    name = stringResource(
                        id = Data.travelHolidayData[id].feature2Title
                    ),
                    desc = stringResource(
                        id = Data.travelHolidayData[id].feature2Desc
                    ),
                    colors = CustomColorPalette
                )
                // Third feature row, built from the `feature3` fields.
                TravelDetailFeature(
                    modifier = Modifier.padding(start = 30.dp, top = 10.dp, end = 30.dp, bottom = 25.dp),
                    painter = painterResource(id = Data.travelHolidayData[id].feature3Icon),
                    name = stringResource(
                        id = Data.travelHolidayData[id].feature3Title
                    ),
                    desc = stringResource(
                        id = Data.travelHolidayData[id].feature3Desc
                    ),
                    colors = CustomColorPalette
                )
                // Prompt text above the ask-agent button, centred horizontally within the column.
                Text(
                    text = stringResource(id = R.string.ZPDemo_travelDetail_chatQuestion),
                    modifier = Modifier
                        .padding(10.dp)
                        .align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.h1.copy(
                        color = CustomColorPalette.onSecondary,
                        fontSize = 15.sp,
                        lineHeight = 18.sp
                    )
                )
                // The 2dp border in `primary` over an `onPrimary` fill gives an outlined button,
                // the inverse of the filled "book now" button.
                Surface(
                    modifier = Modifier
                        .padding(20.dp)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(5.dp),
                    color = CustomColorPalette.onPrimary,
                    border = BorderStroke(2.dp, CustomColorPalette.primary)
                ) {
                    // Same returned-function pattern as the address chip; `sdkChat` runs when this
                    // button is used.
                    AskAgentButton(sdkChat, CustomColorPalette)()
                }
                // The whole block below, with the meal banner, space description and amenity grid,
                // is composed only for entries flagged as hotels; other entries skip straight to
                // the bottom spacer.
                if (Data.travelHolidayData[id].isHotel) {
                    // Banner card: clipped to 10dp corners before the `primary` background so the
                    // fill is rounded.
                    Column(
                        modifier = Modifier
                            .padding(17.dp)
                            .fillMaxWidth()
                            .clip(
                                RoundedCornerShape(
                                    10.dp
                                )
                            )
                            .background(CustomColorPalette.primary)
                    ) {
                        // Fixed food artwork, centred and not tied to the entry's data.
                        Image(
                            painter = painterResource(id = R.drawable.food),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 20.dp), alignment = Alignment.Center
                        )
                        // Centred text is needed in both places: `fillMaxWidth` widens the header,
                        // and `TextAlign.Center` centres the words within that width.
                        DetailScreenHeader(
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .align(Alignment.CenterHorizontally)
                                .fillMaxWidth(),
                            text = stringResource(id = R.string.travel_detail_complementary),
                            color = CustomColorPalette.onPrimary,
                            align = TextAlign.Center
                        )
                        Text(
                            text = stringResource(id = R.string.travel_detail_breakfast_up),
                            modifier = Modifier
                                .padding(bottom = 18.dp)
                                .align(Alignment.CenterHorizontally)
                                .fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.body2.copy(
                                color = CustomColorPalette.onPrimary,
                                fontSize = 13.sp,
                                lineHeight = 22.sp
                            )
                        )
                    }
                    // "The space" section header, followed by its descriptive paragraph.
                    DetailScreenHeader(
                        modifier = Modifier
                            .padding(start = 19.dp, top = 19.dp, end = 19.dp)
                            .fillMaxWidth(),
                        text = stringResource(id = R.string.travel_detail_the_space),
                        color = CustomColorPalette.onSecondary
                    )
                    // Fixed descriptive paragraph: the same resource is shown for every hotel
                    // entry.
                    Text(
                        text = stringResource(id = R.string.travel_detail_we_present),
                        modifier = Modifier
                            .padding(start = 19.dp, top = 9.dp, end = 19.dp, bottom = 6.dp)
                            .fillMaxWidth(),
                        style = MaterialTheme.typography.body2.copy(
                            color = CustomColorPalette.onSecondary,
                            fontSize = 15.sp
                        )
                    )
                    // Amenities header, with extra bottom padding before the two-by-two grid.
                    DetailScreenHeader(
                        modifier = Modifier
                            .padding(
                                start = 19.dp,
                                top = 19.dp,
                                end = 19.dp,
                                bottom = 16.dp
                            )
                            .fillMaxWidth(),
                        text = stringResource(id = R.string.travel_detail_amenities),
                        color = CustomColorPalette.onSecondary
                    )
                    // Two-column amenity row. A Row measures unweighted children with the width
                    // still left over. The first child takes half of the full width, and
                    // `fillMaxWidth(1f)` then gives the second all that remains: on a 360dp row,
                    // each column gets 180dp.
                    Row(
                        modifier = Modifier
                            .padding(top = 17.dp, bottom = 25.dp)
                            .fillMaxWidth()
                    ) {
                        // Wi‑Fi and air conditioning share the same description resource.
                        TravelDetailAmenitiesComponent(
                            modifier = Modifier.fillMaxWidth(.5f),
                            icon = painterResource(id = R.drawable.ic_wifi),
                            text = stringResource(id = R.string.travel_detail_wifi),
                            desc = stringResource(id = R.string.travel_detail_continuous_access),
                            colors = CustomColorPalette
                        )
                        TravelDetailAmenitiesComponent(
                            modifier = Modifier.fillMaxWidth(1f),
                            icon = painterResource(id = R.drawable.ic_ac),
                            text = stringResource(id = R.string.travel_detail_air_conditioning),
                            desc = stringResource(id = R.string.travel_detail_continuous_access),
                            colors = CustomColorPalette
                        )
                    }
                    // Second row of the grid, split the same way as the first.
                    Row(
                        modifier = Modifier
                            .padding(top = 17.dp, bottom = 25.dp)
                            .fillMaxWidth()
                    ) {
                        TravelDetailAmenitiesComponent(
                            modifier = Modifier.fillMaxWidth(.5f),
                            icon = painterResource(id = R.drawable.ic_kitchen),
                            text = stringResource(id = R.string.travel_detail_kitchen),
                            desc = stringResource(id = R.string.travel_detail_cook_your),
                            colors = CustomColorPalette
                        )
                        TravelDetailAmenitiesComponent(
                            modifier = Modifier.fillMaxWidth(1f),
                            icon = painterResource(id = R.drawable.ic_pool),
                            text = stringResource(id = R.string.travel_detail_pool),
                            desc = stringResource(id = R.string.travel_detail_private_or),
                            colors = CustomColorPalette
                        )
                    }
                }
                // Bottom spacer keeps the last content from ending under the docked bottom bar and
                // the overlaid label.
                Spacer(modifier = Modifier.height(90.dp))
            }

            // Emitted after the column, so it draws over the hero image; the back button helper
            // returns a composable that is invoked in the navigation slot.
            TransparentTopBar(
                navigationIcon = {
                    BackArrowButton(navController)()
                },
                backgroundColor = CustomColorPalette.primary,
                contentColor = CustomColorPalette.onPrimary
            )
            // In a Box, children stack rather than line up, so the 84dp Spacer only makes the box
            // at least that tall. The label sits at the top of this box, at least 84dp above the
            // bottom edge, and clears the bottom bar.
            Box (modifier = Modifier.align(Alignment.BottomCenter)) {
                PoweredByTexts(Alignment.Start)
                Spacer(modifier = Modifier.height(84.dp))
            }
        }
    }
}

/**
 * One amenity cell: a tinted icon over a centred title and description; the caller's modifier sets
 * the cell's width.
 */
@Composable
private fun TravelDetailAmenitiesComponent(
    modifier: Modifier = Modifier,
    icon: Painter,
    text: String,
    desc: String,
    colors: Colors
) {
    Column(modifier = modifier) {
        // Icon capped at 26dp tall and centred horizontally.
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .height(26.dp), tint = colors.onSecondary
        )
        // Title spans the full cell width so `TextAlign.Center` centres it inside the cell.
        Text(
            text = text,
            modifier = Modifier
                .padding(top = 12.dp, bottom = 2.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h1.copy(
                color = colors.onSecondary,
                fontSize = 15.sp,
                lineHeight = 22.sp
            )
        )
        // Description uses the palette's `onError` colour, unlike the features, which use `error`.
        Text(
            text = desc,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2.copy(
                color = colors.onError,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        )
    }
}

/**
 * Draws only centred text inside a Box; size, shape, background and click handling all come from
 * `modifier`, so without them the result is plain text.
 */
@ExperimentalMaterialApi
@Composable
internal fun TravelDetailRoundedButton(
    modifier: Modifier,
    text: String,
    color: Color
) {
    Box(modifier = modifier) {
        // 11dp padding around the label sets the button's height, since no fixed height is given.
        Text(
            text = text,
            modifier = Modifier
                .padding(11.dp)
                .align(Alignment.Center),
            style = MaterialTheme.typography.h3.copy(
                color = color,
                fontSize = 15.sp,
                lineHeight = 18.sp
            )
        )
    }
}

/**
 * One feature line: a tinted icon with a title-over-description column to its right.
 */
@Composable
private fun TravelDetailFeature(
    modifier: Modifier,
    painter: Painter,
    name: String,
    desc: String,
    colors: Colors
) {
    Row(modifier = modifier) {
        // 5dp top padding lines the icon up with the title's first line; 13dp end padding
        // separates it from the text.
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.padding(top = 5.dp, end = 13.dp),
            tint = colors.onSecondary
        )
        Column {
            // Title uses the `h3` style at 17sp, with 5dp below it before the description.
            Text(
                text = name,
                modifier = Modifier.padding(bottom = 5.dp),
                style = MaterialTheme.typography.h3.copy(
                    color = colors.onSecondary,
                    fontSize = 17.sp,
                    lineHeight = 21.sp
                )
            )
            // Description drawn in the palette's `error` colour at 13sp.
            Text(
                text = desc,
                style = MaterialTheme.typography.body2.copy(
                    color = colors.error,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            )
        }
    }
}

/**
 * One spec column: the number is shown above its label. `desc` defaults to an empty string, so the
 * label line can be left blank.
 */
@Composable
private fun TravelDetailSpecs(
    modifier: Modifier = Modifier,
    desc: String = "",
    count:Int,
    colors: Colors
) {
    Column(modifier = modifier) {
        // `count` is shown with plain `toString()`, so 3 shows as "3", with no grouping or
        // localisation.
        Text(
            text = count.toString(),
            style = MaterialTheme.typography.caption.copy(
                color = colors.onSecondary, fontSize = 17.sp, lineHeight = 21.sp
            )
        )
        // Label under the count, matching the feature descriptions' `error` colour and 13sp size.
        Text(
            text = desc, style = MaterialTheme.typography.body2.copy(
                color = colors.error,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        )
    }
}
