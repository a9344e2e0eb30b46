package com.zoho.desk.supportez.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Colors
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.zoho.desk.supportez.R

@Composable
fun TravelFab(
    shape: RoundedCornerShape,
    CustomColorPalette: Colors,
    sdk: () -> Unit = TravelHolidayScreenTravelFabClosure
) {
    FloatingActionButton(
        onClick = { sdk() },
        shape = shape,
        backgroundColor = CustomColorPalette.primary,
        content = {
            Icon(
                painter = painterResource(id = R.drawable.ic_fill),
                contentDescription = null,
                tint = CustomColorPalette.onPrimary,
            )
        }
    )
}


@Composable
private fun HeaderComponent(name: String, desc: String, colors: Colors) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = name, modifier = Modifier
                .padding(top = 49.dp)
                .align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h4.copy(
                color = colors.onSecondary,
                lineHeight = 30.sp,
            )
        )
        Text(
            text = desc, modifier = Modifier
                .padding(top = 8.dp, bottom = 18.dp)
                .align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.body2.copy(
                color = colors.secondary,
                lineHeight = 20.sp,
            )
        )
    }
}


@Composable
fun TravelBottomBar(
    shape: Shape,
    isHome: Boolean = true,
    navController: NavHostController,
    CustomColorPalette: Colors
) {
    BottomAppBar(
        backgroundColor = CustomColorPalette.onPrimary,
        cutoutShape = shape,
        elevation = 5.dp,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_group_10home),
            contentDescription = null,
            tint = CustomColorPalette.primary,
            modifier = Modifier
                .padding(start = 8.dp)
                .clip(
                    CircleShape
                )
                .clickable(
                    onClick = TravelHolidayScreenTravelBottomBarClosure1x1(isHome, navController)
                )
                .padding(15.dp)

        )
        Icon(
            painter = painterResource(R.drawable.ic_union),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.padding(start = 83.dp)
        )
        Icon(
            painter = painterResource(R.drawable.ic_unionpeople),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.padding(start = 83.dp)
        )
    }
}
