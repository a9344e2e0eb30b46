/*
 * Draws a full-width rounded button, labelled from a string resource and tinted with the palette's
 * primary color. Its click runs the injected sdkChat function through an SdkChatAction wrapper,
 * and the Job that sdkChat returns is dropped.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Colors
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zoho.desk.supportez.R
import kotlinx.coroutines.Job

@OptIn(ExperimentalMaterialApi::class)
internal class AskAgentButton (private val sdkChat :()->Job, private val customColorPalette:Colors) {
    @Composable
    operator fun invoke(){
        val mod = Modifier
        // Keyed on sdkChat, so recompositions reuse one click handler until a different sdkChat
        // arrives.
        val chatAction = remember (sdkChat){ SdkChatAction(sdkChat)}

        TravelDetailRoundedButton(
            mod
                .clickable( onClick = chatAction)
                .fillMaxWidth(),
            stringResource(R.string.ZPDemo_travelDetail_askAgent),
            customColorPalette.primary
        )
    }
}
