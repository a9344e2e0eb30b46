/*
 * Draws a medical landing screen in Jetpack Compose. At the top is a header with a wave picture
 * behind a doctor image, a title, body text and a tappable booking row. Below it come two
 * MedicalAppointmentComponent entries split by a thin divider. The class holds a Colors palette
 * and the sdkTicket callback, and its invoke operator is the composable entry point, so callers
 * write content() inside a composition. Colours come from the passed palette, except the
 * typography base styles and the divider border.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.desk.supportez.Caption
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.ui.theme.lightGreyBorder2

import kotlinx.coroutines.Job

/**
 * Both values are fixed for the instance's life, so recomposition always reads the same palette
 * and callback that were given at construction.
 */
internal class MedicalHospitalContent(
    private val colors: Colors,
    private val sdkTicket: () -> Job,
) {
    /**
     * Being an operator composable, it can only be invoked from another composable function.
     */
    @Composable
    operator fun invoke() {
        Column(
            Modifier
            .fillMaxWidth()
            .background(colors.onPrimary)
        ) {
            // Box stacks its children in order, so the wave image placed first is drawn behind the
            // header Row.
            Box(modifier = Modifier.background(colors.primary)) {
                Box(Modifier.fillMaxWidth().fillMaxHeight()) {
                    Image(
                        painter = painterResource(id = R.drawable.wave_shape),
                        contentDescription = null
                    )
                }

                // Header content drawn over the wave background
                Row(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(Alignment.Bottom, false),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Modifier order matters here: the 17dp start padding shrinks the width first,
                    // then the fraction applies to the rest. On a 360dp row that gives (360 − 17)
                    // × 0.357 ≈ 122dp. Bottom alignment overrides the Row's Top setting, so the
                    // doctor rests on the header's lower edge.
                    Image(
                        painter = painterResource(id = R.drawable.medical_doctor),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth,
                        modifier = Modifier
                            .padding(start = 17.dp)
                            .fillMaxWidth(0.357f)
                            .align(Alignment.Bottom)
                    )

                    Column {
                        Text(
                            text = stringResource(id = R.string.medical_header_appointment),
                            modifier = Modifier.padding(start = 20.dp, top = 29.dp),
                            style = MaterialTheme.typography.body1.copy(
                                color = colors.onPrimary,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 24.sp
                            )
                        )
                        // The 0.87 alpha on onPrimary makes the body text slightly fainter than
                        // the full-strength title above it.
                        Text(
                            text = stringResource(id = R.string.medical_body_book_the),
                            modifier = Modifier.padding(start = 20.dp, top = 7.dp, end = 20.dp),
                            style = MaterialTheme.typography.body2.copy(
                                color = colors.onPrimary.copy(0.87f),
                                lineHeight = 20.sp
                            )
                        )
                        // The outer padding sits outside the touch area. The inner 10dp sits
                        // inside it and widens the tappable and ripple region around the icon and
                        // caption. The two 10dp starts add up to 20dp, lining the icon up with the
                        // texts above.
                        Row(
                            Modifier
                                .padding(start = 10.dp, top = 23.dp, bottom = 30.dp)
                                .clickable(onClick = remember(sdkTicket) { { sdkTicket() } })
                                .padding(10.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_today),
                                contentDescription = null,
                                tint = colors.onPrimary
                            )
                            Caption(
                                text = stringResource(id = R.string.caption_book_now),
                                color = colors.onPrimary,
                                modifier = Modifier.padding(start = 17.dp)
                            )
                        }
                    }
                }
            }

            // These strings are read before the call, while the lab test entry reads its strings
            // inline. Both ways resolve during the same composition.
            val pharmacy = stringResource(id = R.string.medical_body_pharmacy)
            val buymedicine = stringResource(id = R.string.medical_body_buy_medicine)

            // Pairs the tablet icon with the pharmacy heading and buy-medicine body.
            MedicalAppointmentComponent(
                image = R.drawable.ic_tablet,
                heading = pharmacy,
                body = buymedicine,
                colors = colors
            )

            // A 1dp-high, full-width box with a 1dp border draws as a horizontal line. The 2dp
            // padding sits outside the border and insets the line from the edges and from the
            // entries on either side.
            Spacer(
                modifier = Modifier
                    .padding(2.dp)
                    .border(1.dp, lightGreyBorder2)
                    .height(1.dp)
                    .fillMaxWidth()
            )

            // The lab test entry uses the same component and palette as the pharmacy entry and
            // closes the column.
            MedicalAppointmentComponent(
                image = R.drawable.ic_lab_test,
                heading = stringResource(id = R.string.medical_body_lab_test),
                body = stringResource(id = R.string.medical_body_tests_checkup),
                colors = colors
            )
        }
    }
}
