/*
 * Draws the fixed heading "Languages" as one Text in the theme's body2 style, with a 6 dp start
 * inset.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LanguagesHeading(){
    // copy replaces only fontSize and lineHeight, so colour, weight and font family still come
    // from the surrounding MaterialTheme's body2.
    Text(
        text = "Languages",
        modifier = Modifier.padding(start = 6.dp),
        style = MaterialTheme.typography.body2.copy(
            fontSize = 16.sp,
            lineHeight = 18.75.sp
        )
    )

}
