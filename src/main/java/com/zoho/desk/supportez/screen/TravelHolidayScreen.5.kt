package com.zoho.desk.supportez.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.zoho.desk.supportez.R

@ExperimentalMaterialApi
@Composable
fun TravelTopAppBar(
    scaffoldState: ScaffoldState,
    isFirst: Boolean,
    navController: NavHostController,
    CustomColorPalette: Colors
) {
    val coroutine = rememberCoroutineScope()
    TopAppBar(title = {
        Text(
            text = stringResource(id = R.string.ZPDemo_homeScreen_travel),
            style = MaterialTheme.typography.h1.copy(fontSize = 23.sp, color = CustomColorPalette.onPrimary),
        )
    }, navigationIcon = {
        Icon(
            painter = painterResource(id = R.drawable.ic_humburger_menu),
            contentDescription = null,
            modifier = Modifier
                .clip(CircleShape)
                .clickable(
                    onClick = TravelHolidayScreenTravelTopAppBarClosure2x1(coroutine, scaffoldState),
                    enabled = !isFirst
                )
                .padding(15.dp)
                .size(18.dp),
            tint = CustomColorPalette.onPrimary
        )
    }, actions = {
        Icon(painterResource(id = R.drawable.ic_vector_x),
            null,
            Modifier
                .clip(CircleShape)
                .clickable(onClick = TravelHolidayScreenTravelTopAppBarClosure3x1(coroutine, navController))
                .padding(15.dp)
                .size(15.dp),
            tint = CustomColorPalette.onPrimary)
    }, backgroundColor = CustomColorPalette.primary)
}
