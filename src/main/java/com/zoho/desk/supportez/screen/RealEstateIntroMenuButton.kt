/*
 * Returns a composable lambda that must run inside a BoxWithConstraintsScope. The lambda draws a
 * floating menu button in the palette's colors and a second icon tinted redEclipse.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.ui.theme.redEclipse

/**
 * Neither child is aligned, so both take the box's default top-start position. The menu button is
 * padded 17dp at top and end, and the second icon 33dp at start and 10dp at top.
 */
internal fun RealEstateIntroMenuButton(colors: Colors): @Composable BoxWithConstraintsScope.() -> Unit = {
    FloatingActionButton(
        onClick = {},
        modifier = Modifier.padding(top = 17.dp, end = 17.dp),
        backgroundColor = colors.onSurface
    ) {
        // The icon uses onPrimary over the button's onSurface background.
        Icon(
            painter = painterResource(id = R.drawable.ic_monre_menu),
            contentDescription = null,
            tint = colors.onPrimary
        )
    }

    Icon(
        painter = painterResource(id = R.drawable.ic_group_66travelholidaysun),
        contentDescription = null,
        modifier = Modifier.padding(start = 33.dp, top = 10.dp),
        tint = redEclipse
    )
}
