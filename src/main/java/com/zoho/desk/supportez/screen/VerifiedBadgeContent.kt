/*
 * Renders a one-line badge: a small white icon followed by the real_estate_verified string in
 * white text, laid out left to right in a Row.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.desk.supportez.R

@Composable
fun VerifiedBadgeContent(){
    // Top is only the default vertical alignment; the icon overrides it with its own align call,
    // so only the text stays at the top.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The icon is forced to a 10 by 10 dp square and tinted white, replacing the drawable's
        // colours. The 8 dp start padding comes before width, so it sits outside that square.
        Icon(
            painter = painterResource(R.drawable.ic_vector),
            contentDescription = null,
            modifier = Modifier.padding(start = 8.dp)
                .align(Alignment.CenterVertically)
                .width(10.dp)
                .height(10.dp),
            tint = Color.White
        )

        // With 3 dp above and below a 16 sp line, the text is taller than the 10 dp icon, so the
        // text sets the row's height.
        Text(
            text = stringResource(R.string.real_estate_verified),
            modifier = Modifier.padding(start = 6.dp, end = 15.dp, top = 3.dp, bottom = 3.dp),
            style = MaterialTheme.typography.body1.copy(
                color = Color.White,
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
        )
    }
}
