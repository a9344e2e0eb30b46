/*
 * Renders a full-width section on the onPrimary background: a centered heading, an illustration,
 * two centered paragraphs, and a row of two tappable captions. The constructor captures the
 * palette, a community launcher that returns a Job, and a navigation controller, and invoke reads
 * them while composing. Tapping the left caption runs sdkCommunity through
 * MedicalAskCommunityAction. Tapping the right caption navigates to the "medicalDetail" route
 * through MedicalKnowMoreAction.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.zoho.desk.supportez.R
import kotlinx.coroutines.Job

/**
 * Instances are called like a composable function. Every color in the section comes from colors,
 * so a different palette restyles all the text and the background.
 */
internal class MedicalConsultingSection(
    private val colors: Colors,
    private val sdkCommunity: () -> Job,
    // change flags passed on from the enclosing composable
    dirty: Int,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.onPrimary),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The heading keeps the h4 font family but overrides its size to 32sp and its line
            // height to 41sp.
            Text(
                modifier = Modifier
                    .padding(top = 40.dp)
                    .align(Alignment.CenterHorizontally),
                text = stringResource(R.string.medical_header_medical_consulting),
                style = MaterialTheme.typography.h4.copy(
                    fontSize = 32.sp,
                    lineHeight = 41.sp,
                    color = colors.onBackground
                )
            )
            // The illustration spans 72% of the column width, and FillWidth scales its height to
            // keep the aspect ratio. A null contentDescription leaves it undescribed for
            // accessibility services.
            Image(
                modifier = Modifier
                    .padding(top = 37.dp)
                    .fillMaxWidth(fraction = 0.72f)
                    .align(Alignment.CenterHorizontally),
                painter = painterResource(R.drawable.medical_illustration),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )
            Text(
                modifier = Modifier
                    .padding(top = 36.dp)
                    .align(Alignment.CenterHorizontally),
                text = stringResource(R.string.medical_body_take_control),
                style = MaterialTheme.typography.h1.copy(
                    lineHeight = 27.sp,
                    color = colors.onBackground
                ),
                textAlign = TextAlign.Center
            )
            // The 32dp side padding narrows the paragraph, so the centered text wraps before the
            // screen edges.
            Text(
                modifier = Modifier
                    .padding(start = 32.dp, top = 19.dp, end = 32.dp)
                    .align(Alignment.CenterHorizontally),
                text = stringResource(R.string.medical_body_our_hospital),
                style = MaterialTheme.typography.body2.copy(
                    lineHeight = 20.sp,
                    letterSpacing = 0.2.sp,
                    color = colors.onSecondary
                ),
                textAlign = TextAlign.Center
            )

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Keyed on sdkCommunity, so the same action object survives recompositions and is
                // rebuilt only when a different lambda instance is passed in.
                val askCommunity = remember(sdkCommunity) {
                    MedicalAskCommunityAction(sdkCommunity)
                }

                // clickable sits between the outer padding and the inner 10dp padding. The 38dp
                // and 37dp vertical margins therefore stay outside the touch target, while the
                // 10dp inset is inside it. The 0.5f fraction gives this caption half the row
                // width.
                MedicalCaption(
                    stringResource(R.string.caption_ask_community),
                    Modifier
                        .padding(top = 38.dp, bottom = 37.dp)
                        .fillMaxWidth(fraction = 0.5f)
                        .clickable(onClick = askCommunity).padding(10.dp),
                    colors
                )

                // This action is not remembered, so a new one is created on every recomposition of
                // the row.
                val knowMoreNavigation =
                    MedicalKnowMoreAction(navController)

                // fillMaxWidth here takes whatever width the first caption left over, which is the
                // remaining half.
                MedicalCaption(
                    stringResource(R.string.caption_know_more),
                    Modifier
                        .padding(top = 38.dp, bottom = 37.dp)
                        .fillMaxWidth()
                        .clickable(onClick = knowMoreNavigation).padding(10.dp),
                    colors
                )
            }
        }
    }
}
