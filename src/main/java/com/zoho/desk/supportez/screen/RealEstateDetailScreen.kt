/*
 * Renders a scrollable detail page for one entry of Data.realEstateData, chosen by id: a hero
 * image, name, price, address, feature card, description, two agent cards and a contact button,
 * framed by a top bar, a bottom bar and a pinned footer. The view model's language, theme and font
 * LiveData are observed as Compose state but read only when the contact button is tapped. On a
 * tap, a coroutine launched from the screen's scope applies them to ZDPortalConfiguration.
 * AgentComponent is a private helper that draws one agent card with a colored online or offline
 * badge.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.BottomCenter
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.zoho.desk.asap.common.ZDPortalConfiguration
import com.zoho.desk.supportez.Caption13sp
import com.zoho.desk.supportez.Caption17sp
import com.zoho.desk.supportez.DetailScreenButton
import com.zoho.desk.supportez.DetailScreenHeader
import com.zoho.desk.supportez.Header17sp
import com.zoho.desk.supportez.PoweredByTexts
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.SubHeader15sp
import com.zoho.desk.supportez.TransparentTopBar
import com.zoho.desk.supportez.repository.Data
import com.zoho.desk.supportez.ui.theme.darkGreenRealEstateDetail
import com.zoho.desk.supportez.ui.theme.darkRedRealEstateDetail
import com.zoho.desk.supportez.ui.theme.lightGreenRealEstateDetail
import com.zoho.desk.supportez.ui.theme.lightRedRealEstateDetail
import com.zoho.desk.supportez.utils.Constants
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel
import kotlinx.coroutines.launch

/**
 * id indexes Data.realEstateData at every lookup below, so it must be a valid index; the default
 * of 0 selects the first entry. navController may be null and is handed unchanged to
 * RealEstateDetailBackButton.
 */
@Composable
fun RealEstateDetailScreen(
    navController : NavHostController?,
    viewModel: SdkCustomizationViewModel,
    id : Int = 0,
    CustomColorPalette: Colors
) {
    val scrollState = rememberScrollState()
    // The cast requires the composable to be hosted directly in an Activity context and throws
    // ClassCastException otherwise; the activity is passed on to the ticket launcher.
    val activity = LocalContext.current as Activity
    // observeAsState recomposes this screen whenever the LiveData changes, and its value stays
    // null until the LiveData has been given one.
    val language = viewModel.languageState.observeAsState()
    val theme = viewModel.themeStateRealEstate.observeAsState()
    val font = viewModel.fontState.observeAsState()

    // The scope is bound to this composition, so a coroutine launched from it is cancelled once
    // the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Each tap launches a new coroutine running RealEstateDetailSdkTicketLaunch. The sdkPortal
    // lambda reads language, theme and font only when it runs, not when the screen composed, and
    // the !! operators require all three to hold values by then.
    val sdkTicket = {
        coroutineScope.launch(block = RealEstateDetailSdkTicketLaunch(sdkPortal = {
            ZDPortalConfiguration.setLanguage(
                Constants.CODE.getValue(language.value!!)
            )
                ZDPortalConfiguration.setThemeResource(viewModel.SelectTheme(theme.value!!, font.value!!))
            }, activity = activity))
    }
    
    // The Scaffold stacks the top bar, the content and RealEstateBottomBar. Most colors come from
    // CustomColorPalette, while typography comes from MaterialTheme.
    Scaffold(
        topBar = {
            TransparentTopBar(
                backgroundColor = CustomColorPalette.primary,
                transparency = 1f,
                navigationIcon = { RealEstateDetailBackButton(navController)() },
                contentColor = CustomColorPalette.onPrimary,
                actions = { },
                bottomShadow = false
            )
        },
        bottomBar = { RealEstateBottomBar(colors = CustomColorPalette) },
        content = {
            Box(modifier = Modifier) {
                // This column fills the Box and scrolls with scrollState. The footer Box declared
                // after it is drawn on top, aligned to the bottom.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(state = scrollState)
                        .padding(bottom = 63.dp), // room for the powered-by footer
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Box draws its children in order, so the 45dp primary band lies behind the
                    // upper edge of the image and continues the top bar's color into the photo.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(45.dp),
                            color = CustomColorPalette.primary,
                            content = {})
                        // Padding comes before clip, so the 12dp rounded corners apply to the
                        // inset 280dp area. Crop scales the drawable to fill that area and cuts
                        // off whatever overflows it.
                        Image(
                            modifier = Modifier
                                .padding(15.dp)
                                .fillMaxWidth()
                                .height(280.dp)
                                .clip(RoundedCornerShape(12.dp)),
                            painter = painterResource(
                                id = Data.realEstateData[id].image
                            ),
                            contentDescription = null,
                            contentScale = ContentScale.Crop
                        )
                    }
                    Text(
                        modifier = Modifier.padding(16.dp),
                        text = stringResource(id = Data.realEstateData[id].propertyName),
                        style = MaterialTheme.typography.h3.copy(
                            color = CustomColorPalette.onBackground,
                            fontSize = 32.sp,
                            letterSpacing = 0.5.sp,
                            lineHeight = 40.sp
                        )
                    )

                    // The price sits at the start of the row, and the verified badge is pushed to
                    // the end.
                    Row(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            modifier = Modifier.align(CenterVertically),
                            text = stringResource(id = Data.realEstateData[id].propertyPrice),
                            style = MaterialTheme.typography.caption.copy(
                                color = CustomColorPalette.primary,
                                fontSize = 26.sp,
                                lineHeight = 31.sp
                            )
                        )
                        // With weight 1f and fill true, the spacer takes all width left after the
                        // price and the badge. This places the badge 15dp plus the row's 16dp from
                        // the right edge.
                        Spacer(modifier = Modifier.weight(1f,true))
                        RealEstateVerifiedComponent(modifier = Modifier.align(CenterVertically).padding(end = 15.dp))
                    }

                    SubHeader15sp(
                        modifier = Modifier.padding(start = 16.dp, top = 9.dp, end = 16.dp, bottom = 9.dp),
                        text = stringResource(id = Data.realEstateData[id].address), color = CustomColorPalette.onSecondary
                    )

                    // Type, area and room resources all come from the same data entry as the
                    // header above, so every field on the page describes one property.
                    RealEstateFeatureSurface(
                        modifier = Modifier
                            .padding(16.dp),
                        topBllonColor = CustomColorPalette.primary,
                        ballontextColor = CustomColorPalette.onPrimary,
                        textapartment = Data.realEstateData[id].propertyType,
                        measurementText = Data.realEstateData[id].propertyArea,
                        roomText = Data.realEstateData[id].propertyRooms,
                        colors = CustomColorPalette
                    )

                    Header17sp(
                        modifier = Modifier.padding(16.dp),
                        text = stringResource(id = R.string.real_estate_detail_about_house),
                        color = CustomColorPalette.onBackground
                    )

                    Text(
                        modifier = Modifier.padding(start = 16.dp, top = 11.dp, end = 16.dp, bottom = 20.dp),
                        text = stringResource(id = R.string.real_estate_detail_welcome_home),
                        style = MaterialTheme.typography.body2.copy(
                            color = CustomColorPalette.onBackground,
                            fontSize = 13.sp,
                            lineHeight = 19.sp
                        )
                    )


                    DetailScreenHeader(
                        modifier = Modifier.padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 4.dp),
                        text = stringResource(id = R.string.need_more_help), color = CustomColorPalette.onBackground
                    )

                    Caption13sp(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 20.dp),
                        text = stringResource(
                            id = R.string.caption_reach_us
                        ), color = CustomColorPalette.onSecondary
                    )


                    // Row measures its children in order against the width still left. The first
                    // card takes half the row, and fillMaxWidth on the second then fills the other
                    // half.
                    Row(
                        modifier = Modifier.padding(top = 25.dp, bottom = 27.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        AgentComponent(
                            modifier = Modifier.fillMaxWidth(0.5f),
                            painter = painterResource(id = R.drawable.agent_image_1),
                            isOnline = true,
                            name = stringResource(id = R.string.real_estate_detail_agent_1),
                            desc = stringResource(id = R.string.rapid_responder),
                            colors = CustomColorPalette
                        )
                        AgentComponent(
                            modifier = Modifier.fillMaxWidth(),
                            painter = painterResource(id = R.drawable.agent_image_2),
                            isOnline = false,
                            name = stringResource(id = R.string.real_estate_detail_agent_2),
                            desc = stringResource(id = R.string.preferred),
                            colors = CustomColorPalette
                        )
                    }

                    // clickable sits before align, so the whole button area triggers sdkTicket,
                    // and repeated taps launch repeated coroutines. The 0.434 fraction gives about
                    // 156dp on a 360dp-wide column.
                    DetailScreenButton(
                        text = stringResource(id = R.string.caption_reach_us),
                        modifier = Modifier
                            .fillMaxWidth(0.434f)
                            .clickable(
                                onClick = { sdkTicket() }
                            )
                            .align(CenterHorizontally), CustomColorPalette = CustomColorPalette
                    )

                    // This spacer ends the scrolling content, so the contact button does not sit
                    // flush against the bottom padding.
                    Spacer(modifier = Modifier.height(40.dp))
                }
                // Both children stack at the top-start of this Box, so the zero-width 82dp spacer
                // only sets the Box's height. With the Box bottom-aligned, the footer text
                // therefore begins about 82dp above the bottom of the content area, not at the
                // very edge.
                Box(modifier = Modifier.align(BottomCenter)) {
                    PoweredByTexts( alignment = CenterHorizontally)
                    Spacer(modifier = Modifier.height(82.dp))
                }
            }
        }
    )
}

/**
 * isOnline picks both the badge label and its color pair: a light green or light red background
 * with a dark green or dark red dot and text. Name and description are drawn below the badge in
 * the palette's onBackground and onSecondary colors.
 */
@Composable
private fun AgentComponent(
    modifier: Modifier = Modifier,
    painter : Painter,
    isOnline : Boolean = true,
    name : String,
    desc : String,
    colors: Colors
) {
    Column(modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The column aligns children to Start, so the image and the badge are centered on their
        // own through align(CenterHorizontally).
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .align(CenterHorizontally)
        )
        // The outer padding acts as a margin, 18dp above and 13dp below. Clip and background then
        // paint the rounded pill, and the inner 9dp by 5dp padding keeps the dot and label inset
        // from its edges.
        Row(
            modifier = Modifier
                .padding(top = 18.dp, bottom = 13.dp)
                .align(CenterHorizontally)
                .clip(RoundedCornerShape(12.dp))
                .background(if(isOnline) lightGreenRealEstateDetail else lightRedRealEstateDetail)
                .padding(start = 9.dp, top = 5.dp, end = 9.dp, bottom = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // An empty 8dp circle serves as the status dot and uses the same dark color as the
            // label text.
            Surface(
                modifier = Modifier
                    .size(8.dp)
                    .align(CenterVertically),
                shape = CircleShape,
                color = if(isOnline) darkGreenRealEstateDetail else  darkRedRealEstateDetail,
                content = {})

            Text(
                modifier = Modifier
                    .align(CenterVertically)
                    .padding(start = 5.dp),
                text = if(isOnline) stringResource(id = R.string.online) else stringResource(id = R.string.offline),
                style = MaterialTheme.typography.h3.copy(
                    color = if(isOnline) darkGreenRealEstateDetail else  darkRedRealEstateDetail,
                    fontSize = 12.sp,
                    lineHeight = 14.sp
                )
            )
        }
        // Name and description keep the column's Start alignment, so they line up at the left edge
        // rather than under the centered image.
        Caption17sp(text = name, color = colors.onBackground)
        Spacer(modifier = Modifier.height(3.dp))
        Caption13sp(text = desc, color = colors.onSecondary)
    }
}
