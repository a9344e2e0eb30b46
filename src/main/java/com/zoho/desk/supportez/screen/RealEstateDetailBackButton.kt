/*
 * Draws a back arrow clipped to a circle that pops the navigation back stack when tapped.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zoho.desk.supportez.R

/**
 * When navController is null, the safe call turns a tap into a no-op.
 */
internal class RealEstateDetailBackButton(
    private val navController: NavHostController?
) {
    @Composable
    operator fun invoke() {
        // Modifier order matters here. clip before clickable makes the ripple round, and padding
        // after clickable puts the 15dp inset inside the touch target.
        Icon(
            painter = painterResource(id = R.drawable.ic_vector_back_arrow),
            contentDescription = null,
            modifier = Modifier
                .clip(CircleShape)
                .clickable {
                    navController?.popBackStack()
                }
                .padding(15.dp)
        )
    }
}
