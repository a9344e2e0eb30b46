package com.zoho.desk.supportez.screen

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.repository.Data
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun TopRatedExperiencesContents(
    @DrawableRes image: Int,
    index: Int,
    navController: NavHostController,
    colors: Colors
) {
    val coroutineScope: CoroutineScope = rememberCoroutineScope()

    val modifier = Modifier
        .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
        .shadow(4.dp)
        .fillMaxWidth()
        .heightIn(min = 130.dp, max = 145.dp)
        .background(colors.onPrimary)
        .clickable {
            // Opens the selected experience from a coroutine
            coroutineScope.launch(block = TravelHolidayScreenTopRatedExperiencesContentsClosure1x1(navController, index))
        }

    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        Image(
            modifier = Modifier
                .fillMaxWidth(0.365f)
                .fillMaxHeight(),
            painter = painterResource(image),
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            RatingComponent(modifier = Modifier.padding(start = 21.dp, top = 16.dp), index, colors)
            Text(
                modifier = Modifier.padding(start = 21.dp, top = 6.dp, bottom = 3.dp),
                text = stringResource(id = Data.travelHolidayData[index].title),
                style = MaterialTheme.typography.body2.copy(color = colors.onSecondary, fontSize = 16.sp)
            )
            val price = stringResource(id = R.string.price_dollar).replace(
                "num",
                Data.travelHolidayData[index].price.toString()
            )
            Text(
                modifier = Modifier
                    .padding(start = 21.dp, bottom = 16.dp)
                    , text = price,
                style = MaterialTheme.typography.caption.copy(color = colors.onSecondary, fontSize = 16.sp, lineHeight = 19.sp)
            )
        }

    }
}
