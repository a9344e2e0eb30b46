/*
 * Compose building blocks for a real-estate screen: a dark-green "verified agent" badge, two fixed
 * text styles for headings and body copy, and a clickable property row. The row looks up one entry
 * of Data.realEstateData by id and turns its resource ids into an image and four strings. A tap on
 * the row launches a coroutine built from the NavHostController and that id. The row takes its
 * text colours from the Colors argument, while the badge and the text helpers use fixed theme
 * colours.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.ui.theme.AsapTheme
import com.zoho.desk.supportez.ui.theme.blackPrimary1Text
import com.zoho.desk.supportez.ui.theme.blackSecondaryText
import com.zoho.desk.supportez.ui.theme.realEstateDarkGreen
import com.zoho.desk.supportez.ui.theme.lightGreenRealEstateDetail
import com.zoho.desk.supportez.ui.theme.white
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Colors
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.zoho.desk.supportez.repository.Data
import kotlinx.coroutines.launch

/**
 * Preview only; AsapTheme provides the MaterialTheme, so the badge's typography resolves the same
 * way it does in the app.
 */
@Preview
@Composable
fun VerifiedPreview() {
    AsapTheme {
        RealEstateVerifiedComponent()
    }
}

@Composable
fun RealEstateVerifiedComponent(modifier: Modifier = Modifier) {
    // The caller's modifier goes only on this outer Surface, so it sets size and placement; the
    // 11dp rounded shape sets the badge's corners and dark-green fill.
    Surface(
        modifier = modifier, shape = RoundedCornerShape(11.dp), color = realEstateDarkGreen
    ) {
        Row(
            modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            // Size is applied before background and padding, so the light-green tile is 43dp and
            // the 9dp padding leaves 43 - 2×9 = 25dp for the drawable. A null contentDescription
            // marks the icon as decorative for accessibility.
            Image(
                modifier = Modifier
                    .size(43.dp)
                    .background(color = lightGreenRealEstateDetail, shape = RoundedCornerShape(11.dp))
                    .padding(9.dp),
                painter = painterResource(id = R.drawable.crown_hexagon),
                contentDescription = null
            )
            Column(
                modifier = Modifier.padding(horizontal = 11.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Verified agent",
                    style = MaterialTheme.typography.subtitle1.copy(color = white)
                )
                Text(
                    text = "Passed security and certification checks.",
                    style = MaterialTheme.typography.caption.copy(color = lightGreenRealEstateDetail)
                )
            }
        }
    }
}

/**
 * Only font size, line height and colour replace the theme's caption values; every other caption
 * attribute, such as weight, still comes from the theme.
 */
@Composable
internal fun BoldTexts700(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.caption.copy(
            fontSize = 26.sp, lineHeight = 36.sp, color = blackPrimary1Text
        )
    )
}

@Composable
internal fun BodyText400(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text, modifier = modifier, style = MaterialTheme.typography.body2.copy(
            fontSize = 15.sp, lineHeight = 21.sp, color = blackSecondaryText
        )
    )
}

// Draws one clickable property row: the image, the name and price, and the area and address.
@Composable
internal fun RealEstateNewPropertiesComponent(id: Int, navController: NavHostController, colors: Colors) {
    // The scope is tied to this composition, so a coroutine started from a click is cancelled when
    // the row leaves the screen.
    val scope = rememberCoroutineScope()
    // The entry's fields are resource ids, which painterResource and stringResource resolve below.
    val propertyDetails = Data.realEstateData[id]
    Row(modifier = Modifier
        .padding(
            start = 17.dp,
            top = 15.dp,
            end = 17.dp,
            bottom = 15.dp
        )
        .fillMaxWidth()
        .clickable {
            // Each tap starts a new coroutine whose body is built from navController and this
            // row's id.
            scope.launch(block = OpenNewPropertyDetail(navController, id))
        }, verticalAlignment = Alignment.Top) {
        // fillMaxWidth(0.22f) gives the image 22% of the row's width; FillWidth scales the picture
        // to that width so its height follows the aspect ratio, and clip rounds its corners.
        Image(painterResource(id = propertyDetails.image), contentDescription = null, modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .fillMaxWidth(0.22f), contentScale = ContentScale.FillWidth)
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 18.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(verticalAlignment = Alignment.Top) {
                // The name takes 60% of the inner row's width. The weighted Spacer then takes
                // whatever width the price leaves over, which pushes the price to the right edge.
                Text(stringResource(id = propertyDetails.propertyName), modifier = Modifier.fillMaxWidth(0.6f), style = MaterialTheme.typography.body2.copy(fontSize = 15.sp, lineHeight = 22.sp, color = colors.onBackground))
                Spacer(modifier = Modifier.weight(1f, true))
                Text(stringResource(id = propertyDetails.propertyPrice), style = MaterialTheme.typography.caption.copy(fontSize = 17.sp, lineHeight = 24.sp, color = colors.onBackground))
            }
            // The second line sits 15dp lower in colors.onSecondary, and the 17dp end padding
            // keeps the area apart from the address.
            Row(modifier = Modifier.padding(top = 15.dp), verticalAlignment = Alignment.Top) {
                Text(stringResource(id = propertyDetails.propertyArea), modifier = Modifier.padding(end = 17.dp), style = MaterialTheme.typography.body2.copy(fontSize = 13.sp, lineHeight = 18.sp, color = colors.onSecondary))
                Text(stringResource(id = propertyDetails.address), style = MaterialTheme.typography.body2.copy(fontSize = 13.sp, lineHeight = 18.sp, color = colors.onSecondary))
            }
        }
    }
}
