/*
 * Composable card built from one entry of Data.realEstateData, chosen by idCommercial, with a
 * badge over the image and then price, name, area and address rows. Every lookup indexes that same
 * list, so idCommercial must be a valid index or composition throws. Click handlers are remembered
 * per callback, and a click only invokes sdkTicket or sdkChat and drops the returned Job.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Colors
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.desk.supportez.Caption
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.repository.Data
import com.zoho.desk.supportez.ui.theme.endLogoDesk
import com.zoho.desk.supportez.ui.theme.lightRedHome

import kotlinx.coroutines.Job

// Card content for a single real estate listing, with "reach us" and "chat now" actions.
internal class CommercialPropertyCard(
    private val idCommercial: Int,
    private val CustomColorPalette: Colors,
    private val sdkTicket: () -> Job,
    private val sdkChat: () -> Job
) {

    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
        ) {
            // Box stacks its children, so the badge Surface is drawn over the image's top-left
            // corner, inset 13 dp from the start and 11 dp from the top.
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // FillWidth scales the image to the card width while keeping its aspect ratio, so
                // the card height follows the drawable. Clipping rounds its corners by 8 dp.
                Image(
                    painter = painterResource(id = Data.realEstateData[idCommercial].image),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )
                // RentalBadgeText(CustomColorPalette) is evaluated during composition, and its
                // returned composable lambda becomes the badge content.
                Surface(
                    shape = RoundedCornerShape(11.dp),
                    color = lightRedHome,
                    modifier = Modifier.padding(start = 13.dp, top = 11.dp),
                    content = RentalBadgeText(CustomColorPalette)
                )
            }
            Row(
                modifier = Modifier.padding(start = 17.dp, top = 12.dp, end = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The price comes from the listing's string resource, and the per-month label sits
                // 12 dp after it, centred vertically in the row.
                BoldTexts700(stringResource(id = Data.realEstateData[idCommercial].propertyPrice))
                Text(
                    text = stringResource(id = R.string.real_estate_per_month),
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .align(Alignment.CenterVertically),
                    style = MaterialTheme.typography.body2.copy(
                        color = CustomColorPalette.onSecondary,
                        fontSize = 15.sp,
                    ),
                )
                // The weighted Spacer takes all the leftover width, which pushes the verified
                // badge to the row's end.
                Spacer(modifier = Modifier.weight(1f))
                RealEstateVerifiedComponent(
                    modifier = Modifier.align(Alignment.CenterVertically)
                )
            }
            // Listing name in h3, with size and line height overridden to 17 and 21 sp. Its colour
            // comes from the passed palette, not the theme.
            Text(
                text = stringResource(id = Data.realEstateData[idCommercial].propertyName),
                style = MaterialTheme.typography.h3.copy(
                    color = CustomColorPalette.onBackground,
                    fontSize = 17.sp,
                    lineHeight = 21.sp,
                ),
                modifier = Modifier.padding(start = 17.dp, top = 9.dp, bottom = 6.dp)
            )
            // IntrinsicSize.Min gives the row the height of its tallest text, so the divider's
            // fillMaxHeight spans exactly that height instead of the incoming maximum.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .padding(start = 17.dp)
                    .height(IntrinsicSize.Min)
            ) {
                BodyText400(
                    text = stringResource(id = Data.realEstateData[idCommercial].propertyArea),
                    modifier = Modifier
                        .padding(end = 20.dp)
                        .wrapContentWidth(Alignment.Start),
                )
                // A 1 dp vertical rule between area and address; the 20 dp gap on each side comes
                // from the texts' own padding.
                Divider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp), color = endLogoDesk
                )
                BodyText400(
                    text = stringResource(id = Data.realEstateData[idCommercial].address),
                    modifier = Modifier
                        .padding(start = 20.dp)
                        .wrapContentWidth(Alignment.End),
                )
            }
            // The action row spans 61.6% of the card width, and the weighted spacer puts the two
            // captions at its ends. On a 320 dp card the row is about 197 dp wide.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .padding(start = 6.dp, top = 25.dp, bottom = 25.dp)
                    .fillMaxWidth(0.616f)
            ) {
                // Padding is applied after clickable, so the 10 dp around the caption is part of
                // the touch area. remember keyed on sdkTicket reuses one handler across
                // recompositions until a different callback arrives.
                Caption(
                    text = stringResource(id = R.string.caption_reach_us),
                    modifier = Modifier
                        .clickable(
                            onClick = remember(sdkTicket) {
                                CommercialPropertyReachUsAction(sdkTicket)
                            }
                        )
                        .padding(10.dp),
                    color = CustomColorPalette.primary,
                )
                Spacer(modifier = Modifier.weight(1f))
                // Same keyed remember for the chat handler, rebuilt only when sdkChat changes.
                Caption(
                    text = stringResource(id = R.string.real_estate_chat_now),
                    modifier = Modifier
                        .clickable(
                            onClick = remember(sdkChat) {
                                CommercialPropertyChatNowAction(sdkChat)
                            }
                        )
                        .padding(10.dp),
                    color = CustomColorPalette.primary,
                )
            }
        }
    }
}
