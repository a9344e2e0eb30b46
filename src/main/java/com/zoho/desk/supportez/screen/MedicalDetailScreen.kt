/*
 * Draws a scrollable detail screen for one doctor from fixed string and drawable resources, and
 * starts ticket or chat flows from its buttons. The composable observes language, theme and font
 * from SdkCustomizationViewModel as Compose state. It reads those values only when a button is
 * tapped: sdkPortal pushes them into ZDPortalConfiguration. It is then handed, with the Activity,
 * to the ticket or chat launch block, which runs in a coroutine tied to this composition. Two
 * private composables build the repeated rows: doctor stat columns and feedback entries with star
 * ratings.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Colors
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.desk.asap.common.ZDPortalConfiguration
import com.zoho.desk.supportez.*
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.ui.theme.lightGreyBorder
import com.zoho.desk.supportez.ui.theme.shapes
import com.zoho.desk.supportez.utils.Constants
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Everything except the top bar and the powered-by text sits in one vertically scrolling column.
 * The Box draws later children on top, so those two overlays stay fixed while the content scrolls
 * beneath them.
 */
@Composable
fun MedicalDetailScreen(
    navController: NavHostController?,
    viewModel: SdkCustomizationViewModel,
    CustomColorPalette: Colors
) {
    // The remembered scroll state keeps the scroll position across recompositions instead of
    // resetting to the top.
    val scrollState = rememberScrollState()
    // The cast requires this screen to be hosted directly in an Activity. Any other context type
    // makes it throw ClassCastException during composition.
    val context = LocalContext.current as Activity
    // Each observeAsState holds null until its LiveData has emitted, and any later emission
    // recomposes this screen.
    val languageState = viewModel.languageState.observeAsState()
    val themeState = viewModel.themeStateMedical.observeAsState()
    val fontState = viewModel.fontState.observeAsState()
    // Coroutines launched from this scope are cancelled when the screen leaves composition, so a
    // ticket or chat launch still pending at that point does not finish.
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    val systemUiController: SystemUiController = rememberSystemUiController()

    // The colour is read during composition and captured by the SideEffect lambda, so the effect
    // always applies the palette of the latest committed composition.
    val background = CustomColorPalette.background
    // SideEffect runs after every successful recomposition. The status bar colour is therefore
    // reapplied whenever the palette changes, not only once.
    SideEffect {
        systemUiController.setStatusBarColor(
            color = background
        )
    }

    // The state values are read when sdkPortal is called, not when the screen composes, so a tap
    // uses the latest selections. The !! operators throw NullPointerException if any of the three
    // LiveData objects has not yet emitted a value.
    val sdkPortal = fun() {
        ZDPortalConfiguration.setLanguage(Constants.CODE.getValue(languageState.value!!))
        // The theme and font selections are combined by the view model into one theme resource
        // before it is handed to the portal configuration.
        ZDPortalConfiguration.setThemeResource(viewModel.SelectTheme(themeState.value!!, fontState.value!!))
    }

    // Every tap launches a separate coroutine. Two quick taps therefore run the launch block
    // twice, and each run can call sdkPortal.
    val sdkTicket = fun() = coroutineScope.launch(block = MedicalDetailSdkTicketLaunch(sdkPortal, context))
    val sdkChat = fun() = coroutineScope.launch(block = MedicalDetailSdkChatLaunch(sdkPortal, context))

    Scaffold(backgroundColor = CustomColorPalette.onPrimary) {
        Box() {
            Column(modifier = Modifier.verticalScroll(scrollState)) {
                // The banner is built from the palette and invoked inside the BoxWithConstraints
                // content lambda.
                BoxWithConstraints(content = { with(MedicalDetailBanner(CustomColorPalette)) { invoke() } })
                // Row measures children without weights one by one against the width left over, so
                // each fraction applies to the remainder. On a 400dp screen the first stat gets
                // 100dp, the text column gets 0.67 × 300 = 201dp, and the second stat fills the
                // last 99dp.
                Row(modifier = Modifier.padding(top = 20.dp)) {
                    MedicalDetailDoctorComponent(
                        modifier = Modifier
                            .fillMaxWidth(.25f)
                            .padding(start = 10.dp, bottom = 5.dp),
                        painterResource(id = R.drawable.ic_experience_batch),
                        stringResource(R.string.number_10),
                        stringResource(R.string.medical_detail_yrs_of),
                        colors = CustomColorPalette
                    )
                    // Aligning the column to the bottom lines its last caption up with the bottom
                    // captions of the two stat columns beside it.
                    Column(
                        modifier = Modifier
                            .align(Alignment.Bottom)
                            .fillMaxWidth(.67f)
                    )
                    {
                        Caption17sp(
                            text = stringResource(R.string.medical_detail_doctor_name),
                            color = CustomColorPalette.onBackground
                        )
                        Caption13sp(
                            text = stringResource(R.string.medical_detail_doctor_desc),
                            color = CustomColorPalette.primary
                        )
                        Caption11sp(
                            text = stringResource(R.string.medical_detail_doctor_qualification),
                            color = CustomColorPalette.onSecondary
                        )
                    }
                    MedicalDetailDoctorComponent(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 10.dp, bottom = 5.dp),
                        painterResource(id = R.drawable.ic_like),
                        stringResource(R.string.percent_96),
                        stringResource(R.string.medical_detail_289_votes),
                        colors = CustomColorPalette
                    )
                }
                // Padding comes before clip and background, so the 16dp margin stays unpainted.
                // Only the inner area gets the rounded surface colour.
                Row(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .clip(shapes.small)
                        .background(color = CustomColorPalette.surface)
                )
                {
                    // Here the same pattern nests a badge: a 12dp margin, then the clipped primary
                    // background, then the second padding, which insets the label and tick inside
                    // the coloured pill.
                    Row(
                        modifier = Modifier
                            .padding(12.dp)
                            .clip(shapes.small)
                            .background(color = CustomColorPalette.primary)
                            .padding(
                                start = 8.dp,
                                top = 4.dp,
                                bottom = 4.dp,
                                end = 8.dp
                            )
                    ) {
                        Caption13sp(
                            modifier = Modifier.padding(end = 8.dp),
                            text = stringResource(R.string.medical_detail_prime),
                            color = CustomColorPalette.onPrimary
                        )
                        Icon(painterResource(id = R.drawable.ic_prime_tick),
                            contentDescription = null,
                            tint = CustomColorPalette.onPrimary
                        )
                    }
                    Caption13sp(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = 10.dp),
                        text = stringResource(R.string.medical_detail_maximum_15),
                        color = CustomColorPalette.onBackground
                    )
                }

                // Fractions again apply to leftover width. On a 400dp row, clinic fees take 160dp
                // and the icon takes 0.33 × 240 ≈ 79dp. Chat fees fill the remaining ≈ 161dp.
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)) {

                    Column(
                        modifier = Modifier.fillMaxWidth(.4f)
                    ) {
                        Caption13sp(
                            text = stringResource(R.string.medical_detail_clinic_fees),
                            color = CustomColorPalette.onBackground
                        )
                        Header17sp(
                            text = stringResource(R.string.price_39),
                            color = CustomColorPalette.onBackground
                        )
                    }
                    Icon(painterResource(id = R.drawable.ic_dallor),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .fillMaxWidth(.33f),
                        tint = CustomColorPalette.onBackground
                    )
                    Column(modifier = Modifier.fillMaxWidth()) {
                        Caption13sp(
                            text = stringResource(R.string.medical_detail_chat_fees),
                            color = CustomColorPalette.onBackground
                        )
                        Header17sp(
                            text = stringResource(R.string.price_99),
                            color = CustomColorPalette.onBackground
                        )
                    }
                }

                // Padding is placed before clickable in each chain, so the 9dp margin around a
                // button does not respond to taps. The first button takes half the width left
                // after its padding, and the second fills the rest.
                Row(
                    modifier = Modifier
                        .padding(start = 6.dp, top = 30.dp, end = 6.dp, bottom = 30.dp)
                        .fillMaxWidth()
                ) {
                    DetailScreenButton(
                        stringResource(R.string.appointment_caption),
                        Modifier
                            .padding(9.dp)
                            .clickable(onClick = { sdkTicket() })
                            .fillMaxWidth(.5f),
                        CustomColorPalette
                    )
                    // This button and the feedback button at the end both call sdkChat, so they
                    // start the same chat flow.
                    DetailScreenButton(
                        stringResource(R.string.start_chat), Modifier
                            .padding(9.dp)
                            .clickable(
                                onClick = { sdkChat() }
                            )
                            .fillMaxWidth(), CustomColorPalette
                    )
                }
                DetailScreenHeader(
                    modifier = Modifier.padding(start = 16.dp, bottom = 13.dp),
                    stringResource(
                        R.string.medical_detail_hospital_name
                    ), color = CustomColorPalette.onBackground
                )
                Text(
                    text = stringResource(R.string.medical_detail_hospital_address),
                    modifier = Modifier.padding(start = 16.dp, end = 5.dp),
                    style = MaterialTheme.typography.body2.copy(
                        color = CustomColorPalette.onSecondary,
                        fontSize = (15.sp)
                    )
                )
                // FillWidth scales the map to the padded width and keeps its aspect ratio, so its
                // height follows the screen width.
                Image(
                    painter = painterResource(id = R.drawable.hospital_map),
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth,
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                )
                // The clock icon has top padding so it lines up with the first text line rather
                // than the top of the two-line column.
                Row(modifier = Modifier.padding(16.dp)) {
                    Icon(
                        painterResource(id = R.drawable.ic_clock),
                        null,
                        modifier = Modifier.padding(top = 8.dp, end = 15.dp),
                        tint =  CustomColorPalette.primary
                    )
                    Column() {
                        Caption17sp(
                            modifier = Modifier.padding(bottom = 7.dp),
                            text = stringResource(R.string.medical_detail_available_today),
                            color = CustomColorPalette.primary
                        )
                        SubHeader15sp(
                            text = stringResource(R.string.medical_detail_hospital_time),
                            color = CustomColorPalette.onSecondary
                        )
                    }
                }
                Row(Modifier.padding(start = 16.dp, top = 30.dp, bottom = 10.dp)) {
                    Icon(
                        painterResource(id = R.drawable.ic_feedback), null,
                        tint = CustomColorPalette.onBackground
                    )
                    Caption17sp(
                        modifier = Modifier.padding(start = 7.dp),
                        text = stringResource(R.string.feedbacks),
                        color = CustomColorPalette.onBackground
                    )
                }
                // The three feedback entries differ only in avatar and text. Each one shows the
                // same rating and time caption from MedicalDetailFeedbackComponent.
                MedicalDetailFeedbackComponent(
                    painterResource(id = R.drawable.medical_feedbacker_image_1),
                    stringResource(R.string.medical_detail_feedback_1),
                    CustomColorPalette
                )
                MedicalDetailFeedbackComponent(
                    painterResource(id = R.drawable.medical_feedbacker_image_2),
                    stringResource(R.string.medical_detail_feedback_2),
                    CustomColorPalette
                )
                MedicalDetailFeedbackComponent(
                    painterResource(id = R.drawable.medical_feedbacker_image_3),
                    stringResource(R.string.medical_detail_feedback_3),
                    CustomColorPalette
                )
                // With no fillMaxWidth on this chain, the button's width is whatever
                // DetailScreenButton gives it. The 49dp bottom padding leaves room above the
                // powered-by text overlaid at the bottom.
                DetailScreenButton(
                    stringResource(R.string.give_a_feedback),
                    Modifier
                        .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 49.dp)
                        .clickable(
                            onClick = { sdkChat() }
                        ),
                    CustomColorPalette
                )
            }
            // MedicalDetailBackButton(navController) returns a composable function that is called
            // at once. The trailing () invokes it inside the navigationIcon slot.
            TransparentTopBar(
                backgroundColor = CustomColorPalette.primary,
                navigationIcon = { MedicalDetailBackButton(navController)() },
                contentColor = CustomColorPalette.onPrimary,
                actions = { }
            )
            // Aligning this box to BottomCenter of the outer Box pins the powered-by text over the
            // bottom of the screen regardless of scroll position.
            Box(modifier = Modifier.align(Alignment.BottomCenter))
            {
                PoweredByTexts(Alignment.End)
            }
        }
    }
}

/**
 * One review row: the avatar on the left, then a column with the review text and a line of five
 * stars followed by a fixed time caption.
 */
@Composable
private fun MedicalDetailFeedbackComponent(
    image: Painter,
    text: String,
    colors: Colors
) {
    Row(Modifier.padding(16.dp)) {
        Image(
            painter = image, contentDescription = null,
            modifier = Modifier.padding(top = 5.dp, end = 16.dp)
        )
        Column() {
            SubHeader15sp(text = text, color = colors.onBackground)
            Row {
                // The first three stars keep their own colour, the rest are greyed out
                var low = 3
                // The counter is compared before it is decremented. The values compared are 3, 2,
                // 1, 0 and -1, so stars 0 to 2 get Color.Unspecified and stars 3 and 4 fail the
                // check and turn grey. Color.Unspecified applies no tint, so those stars keep the
                // drawable's own colours. Changing the starting value of low changes how many
                // stars stay coloured.
                for (i in 0 until 5) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_vector),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(3.dp)
                            .size(12.dp)
                            .align(Alignment.CenterVertically),
                        tint = if (low-- < 1) lightGreyBorder else Color.Unspecified
                    )
                }
                Caption13sp(
                    text = stringResource(R.string.medical_detail_a_month_ago),
                    color = colors.onBackground,
                    modifier = Modifier
                        .padding(start = 12.dp, top = 4.dp, bottom = 4.dp)
                        .align(Alignment.CenterVertically)
                )
            }
        }
    }
}

/**
 * One stat column: a centred 38dp-tall icon over a bold value and a small caption. The caller's
 * modifier sets the column's share of the row width and its padding.
 */
@Composable
private fun MedicalDetailDoctorComponent(
    modifier: Modifier = Modifier,
    icon: Painter,
    text: String,
    desc: String,
    colors: Colors
) {
    Column(modifier = modifier) {
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(9.dp)
                .height(38.dp),
            tint = colors.onBackground
        )
        Header17sp(
            text = text,
            color = colors.onBackground
        )
        // The colour is passed by position here and becomes Caption11sp's second parameter.
        Caption11sp(text = desc, colors.onSecondary)
    }
}
