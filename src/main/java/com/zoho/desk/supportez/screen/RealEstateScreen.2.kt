package com.zoho.desk.supportez.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
