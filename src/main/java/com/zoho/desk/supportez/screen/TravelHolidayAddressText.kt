/*
 * Renders the address of one travel holiday entry, picked by index from Data.travelHolidayData, as
 * small semibold text in the palette's onPrimary color.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.desk.supportez.repository.Data

internal class TravelHolidayAddressText (private val index: Int, private val customColorPalette:Colors) {
    @Composable
    operator fun invoke() {
        // The address is a string resource id, and index must lie within the list or this throws
        // IndexOutOfBoundsException.
        val titleText = Data.travelHolidayData[index].address
        Text(
            text = stringResource(titleText),
            modifier = Modifier.padding(14.dp,5.dp,14.dp,5.dp),
            style = MaterialTheme.typography.body1.copy(
                color = customColorPalette.onPrimary,
                fontSize = 10.sp,
                fontWeight = FontWeight(600),
                letterSpacing = 0.6.sp,
                lineHeight = 14.sp,
            )
        )
    }
}
