/*
 * Composable page for the featured-listings pager. Each page takes its background colour from
 * pagerItems and its image and address from Data.realEstateData at the same index, so both lists
 * must cover every page index. A remembered FeaturedPageTransform scales and shifts the page as it
 * scrolls. A click runs an OpenFeaturedPropertyDetail handler built from the navigation scope, the
 * controller and the page index.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.google.accompanist.pager.PagerScope
import com.google.accompanist.pager.PagerState
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.repository.Data
import kotlinx.coroutines.CoroutineScope

internal class FeaturedPropertyPage(
    private val pagerState: PagerState,
    private val pagerItems: List<Pair<Color, Int>>,
    private val navigationScope: CoroutineScope,
    private val navController: NavHostController,
    private val colors: Colors
) {
    @Composable
    operator fun invoke(
        pagerScope: PagerScope,
        page: Int
    ) = pagerScope.run {
        // pagerItems[page] throws IndexOutOfBoundsException when page is past the end of the list.
        val target = pagerItems[page].first
        // Page transformation driven by the pager's scroll position
        val graphicsLayerBlock = remember(this, page, pagerState) {
            // Keyed on scope, page and state, so the transform object is rebuilt only when one of
            // these changes. The layer block itself reads the offset each time it runs.
            FeaturedPageTransform(this, page, pagerState)
        }
        // Modifier order matters here. The layer transform is outermost, so it scales the whole
        // card. clip comes before background so the colour gets the 13 dp corners, and because
        // clickable comes after clip, its ripple is clipped too.
        Column(
            modifier = Modifier
                .graphicsLayer(block = graphicsLayerBlock)
                .width(313.dp)
                .clip(shape = RoundedCornerShape(13.dp))
                .background(target)
                .clickable(
                    onClick = OpenFeaturedPropertyDetail(
                        navigationScope,
                        navController,
                        page
                    )
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // FillBounds stretches the image to full width by 220 dp, ignoring its aspect ratio.
            Image(
                painter = painterResource(Data.realEstateData[page].image),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp),
                contentScale = ContentScale.FillBounds
            )
            Row(
                modifier = Modifier.padding(start = 25.dp, top = 18.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The price is the same fixed resource on every page, while the image and address
                // vary by index.
                Text(
                    text = stringResource(R.string.price_50000),
                    style = MaterialTheme.typography.subtitle1.copy(
                        color = colors.onBackground,
                        lineHeight = 36.sp
                    )
                )
                // The weighted Spacer pushes the icon to the row's end, 18 dp in from the edge.
                Spacer(modifier = Modifier.weight(1f, fill = true))
                Icon(
                    painter = painterResource(R.drawable.ic_vector),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 18.dp)
                        .align(alignment = Alignment.CenterVertically),
                    tint = colors.onPrimary
                )
            }
            Text(
                text = stringResource(Data.realEstateData[page].address),
                modifier = Modifier.padding(start = 25.dp, bottom = 25.dp),
                style = MaterialTheme.typography.body1.copy(
                    color = colors.onBackground
                )
            )
        }
    }
}
