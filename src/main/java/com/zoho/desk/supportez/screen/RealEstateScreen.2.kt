package com.zoho.desk.supportez.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Surface
import androidx.compose.ui.res.stringResource
import com.zoho.desk.supportez.R
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun Header(name: String, CustomColorPalette: Colors) {
    Text(
        text = name,
        modifier = Modifier.padding(start = 20.dp, top = 43.dp, bottom = 25.dp),
        style = MaterialTheme.typography.h3.copy(color = CustomColorPalette.onBackground, lineHeight = 28.sp)
    )
}

// A feature tile: an icon above a centred label, both drawn in the same colour.
@Composable
private fun RealEstateFeatureTiles(
    modifier: Modifier,
    icon: Int,
    name: String,
    CustomColorPalette: Colors,
    color: Color = CustomColorPalette.onSecondary,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Icon(
            modifier = Modifier
                .padding(top = 18.dp, bottom = 8.dp).align(Alignment.CenterHorizontally),
            painter = painterResource(icon), contentDescription = null,
            tint = color
        )

        Text(
            text = name,
            modifier = Modifier.padding(bottom = 11.dp,).align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2.copy(
                color = color,
                fontSize = 13.sp,
                lineHeight = 19.sp
            )
        )
    }
}

@Composable
fun RealEstateBottomBar(colors: Colors) {
    BottomAppBar(backgroundColor = colors.onPrimary, cutoutShape = CircleShape) {
        listOf(R.drawable.ic_group_10home, R.drawable.ic_heart, R.drawable.ic_person).forEach {
            Icon(painter = painterResource(it), contentDescription = null, modifier = Modifier.weight(1f), tint = colors.onSecondary)
        }
    }
}

// The type, area and rooms of a property as three tiles on a rounded surface.
@Composable
fun RealEstateFeatureSurface(
    modifier: Modifier,
    topBllonColor: Color,
    ballontextColor: Color,
    textapartment: Int,
    measurementText: Int,
    roomText: Int,
    colors: Colors
) {
    Surface(modifier = modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = topBllonColor) {
        Row {
            RealEstateFeatureTiles(Modifier.weight(1f), R.drawable.ic_group_10home, stringResource(textapartment), colors, ballontextColor)
            RealEstateFeatureTiles(Modifier.weight(1f), R.drawable.ic_vector, stringResource(measurementText), colors, ballontextColor)
            RealEstateFeatureTiles(Modifier.weight(1f), R.drawable.ic_open_door, stringResource(roomText), colors, ballontextColor)
        }
    }
}
