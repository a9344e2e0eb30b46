/*
 * Draws the real-estate intro overlay into a caller's BoxWithConstraintsScope: a menu button box
 * at the top end, a mirrored arrow, and an IntroComponent card dismissed through
 * RealEstateIntroDismissAction. Both the arrow height and the card's top padding come from
 * menuHeight. That state is read during composition, so a change to it recomposes and resizes
 * both.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.material.ExperimentalMaterialApi
import android.content.SharedPreferences
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.desk.supportez.IntroComponent
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.viewmodels.RealEstateViewModel

@OptIn(ExperimentalMaterialApi::class)
internal class RealEstateIntroOverlay(private val customColorPalette: Colors, private val prefs: SharedPreferences, private val realEstateViewModel: RealEstateViewModel, private val menuHeight: State<Dp>) {
    /**
     * with(boxScope) brings align into scope, so the children can be placed within the caller's
     * box.
     */
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) = with(boxScope) {
        BoxWithConstraints(Modifier.align(Alignment.TopEnd)) {
            // The helper returns a lambda with a box receiver; passing this runs it inside the
            // inner BoxWithConstraints.
            RealEstateIntroMenuButton(
                customColorPalette,
            )(this)
        }
        // The arrow and the intro card are sized relative to the menu height
        val arrowHeight = menuHeight.value.value * 0.91
        // For a 100dp menu the arrow is 91dp tall. The Unspecified tint keeps the drawable's own
        // colors, and RealEstateIntroArrowMirror flips it horizontally.
        Icon(
            painterResource(R.drawable.ic_intro_arrow_left),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 73.dp, end = 75.dp)
                .height(arrowHeight.toFloat().dp)
                .graphicsLayer(RealEstateIntroArrowMirror),
            tint = Color.Unspecified,
        )
        // The card's top padding is 66% of the arrow height; for a 100dp menu that is 91 × 0.66 ≈
        // 60.06dp. A new dismiss action is built on each recomposition.
        IntroComponent(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .wrapContentSize()
                .padding(
                    top = (arrowHeight * 0.66).toFloat().dp,
                    end = 40.dp
                ),
            RealEstateIntroDismissAction(
                prefs,
                realEstateViewModel
            )
        )
    }
}
