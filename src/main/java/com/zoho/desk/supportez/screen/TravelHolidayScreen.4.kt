package com.zoho.desk.supportez.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.repository.Data
import com.zoho.desk.supportez.ui.theme.shapes

// Rating row: a star icon followed by the rating and user-count labels
// for one travel holiday entry.
@Composable
fun RatingComponent(modifier: Modifier, id: Int, CustomColorPalette: Colors) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_vectorstar),
            contentDescription = null,
            modifier = Modifier
                .clip(shapes.small)
                .background(color = CustomColorPalette.secondaryVariant)
                .padding(4.dp)
                .align(alignment = Alignment.CenterVertically),
            tint = Color.Unspecified
        )
        Text(
            text = stringResource(id = Data.travelHolidayData[id].rating),
            modifier = Modifier
                .padding(start = 10.dp)
                .align(alignment = Alignment.CenterVertically),
            style = MaterialTheme.typography.subtitle1.copy(
                color = CustomColorPalette.secondaryVariant,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        )
        Text(
            text = stringResource(Data.travelHolidayData[id].users),
            modifier = Modifier
                .padding(start = 21.dp)
                .align(alignment = Alignment.CenterVertically),
            style = MaterialTheme.typography.body1.copy(
                color = CustomColorPalette.error,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        )

    }
}
