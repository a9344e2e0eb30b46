/*
 * A composable pager page that shows the drawable at its page index in pagerItems. The image is
 * cropped to fill 85% of the width at 220 dp high, with 5 dp padding. Tapping it launches into the
 * held scope, waits 100 ms, and then opens the travel detail route for that page.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagerApi::class)
internal class TravelPagerImage(
    private val pagerItems: Array<Int>,
    private val coroutineScope: CoroutineScope,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // page must lie in 0 until pagerItems.size; otherwise the array read throws
        // ArrayIndexOutOfBoundsException.
        Image(
            painter = painterResource(pagerItems[page]),
            contentDescription = null,
            modifier = Modifier
                .padding(5.dp)
                .fillMaxWidth(0.85f)
                .height(220.dp)
                .clickable {
                    // Opens the detail screen for the tapped page
                    coroutineScope.launch {
                        // Each tap launches its own coroutine, so two quick taps navigate twice.
                        delay(100)
                        // For example, page 2 gives the route "travelDetail/2".
                        navController.navigate("travelDetail/{id}".replace("{id}", page.toString()))
                    }
                },
            contentScale = ContentScale.Crop
        )
    }
}
