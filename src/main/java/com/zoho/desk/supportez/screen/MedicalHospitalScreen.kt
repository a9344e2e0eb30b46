/*
 * Builds the medical hospital demo screen in Jetpack Compose: a scrolling page of consulting,
 * hospital and checkup cards inside a bottom sheet scaffold, with a one-time dark intro overlay on
 * top. The SDK launchers are lambdas built once in MedicalHospitalScreen and handed down to the
 * menu, the FAB and the section composables. Each launcher starts a coroutine that first receives
 * sdkPortal, which pushes the selected language, theme and font into ZDPortalConfiguration. The
 * overlay and the page's scroll lock both follow the isFirst flag, so clearing that flag hides the
 * intro and enables scrolling together.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import android.content.SharedPreferences
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.Card
import androidx.compose.material.Colors
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FabPosition
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.BottomAppBar
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.desk.asap.common.ZDPortalConfiguration
import com.zoho.desk.supportez.Caption
import com.zoho.desk.supportez.IntroComponent
import com.zoho.desk.supportez.MenuComponent
import com.zoho.desk.supportez.PoweredByTexts
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.currentTheme
import com.zoho.desk.supportez.ui.theme.Theme
import com.zoho.desk.supportez.ui.theme.redEclipse
import com.zoho.desk.supportez.ui.theme.shapes
import com.zoho.desk.supportez.utils.Constants
import com.zoho.desk.supportez.viewmodels.MedicalViewModel
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Entry composable for the screen; the caller supplies the palette that every child below reads
 * its colors from, plus the shared SdkCustomizationViewModel whose LiveData holds the user's SDK
 * choices.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@Composable
fun MedicalHospitalScreen(
    navController: NavHostController,
    prefs: SharedPreferences,
    viewModel: SdkCustomizationViewModel,
    CustomColorPalette: Colors
) {
    // viewModel() returns the instance owned by the nearest ViewModelStoreOwner, so isFirst
    // survives recomposition and configuration changes.
    val medicalViewModel: MedicalViewModel = viewModel()
    // Until the LiveData emits, the stored "medicalHospital" preference is used, and it defaults
    // to true when the key is absent, so a first visit shows the intro.
    val isFirst by medicalViewModel.isFirst
        .observeAsState(prefs.getBoolean("medicalHospital", true))
    // Writes a top-level shared variable on every recomposition, so any code reading currentTheme
    // sees the medical theme while this screen is composed.
    currentTheme = Theme.MedicalHospital
    // Remembered so the scroll offset survives recompositions, including the one that follows
    // dismissing the intro.
    val kScroll = rememberScrollState()

    // The same CircleShape is used for the FAB and for the bottom app bar's cutout, so the notch
    // follows the button's outline.
    val bottomStateShape = CircleShape
    val scaffoldState = rememberBottomSheetScaffoldState(
    )

    val statusBar = rememberSystemUiController()
    val statusBarColor = CustomColorPalette.background

    // SideEffect runs after each successful composition, so the status bar is recolored whenever
    // the palette's background changes.
    SideEffect {
        statusBar.setStatusBarColor(statusBarColor)
    }
    // The cast throws ClassCastException unless the screen is hosted with an Activity as its local
    // context; the Activity is passed to every launcher.
    val activity = LocalContext.current as Activity
    // Observing these states here recomposes the screen when a setting changes, and each launcher
    // then reads the latest value.
    val chat=viewModel.chatState.observeAsState()
    val knowledge=viewModel.knowledgeBaseState.observeAsState()
    val community=viewModel.commmunityState.observeAsState()
    val tickets=viewModel.ticketsState.observeAsState()
    val language=viewModel.languageState.observeAsState()
    val theme=viewModel.themeStateMedical.observeAsState()
    val font=viewModel.fontState.observeAsState()
    // Coroutines started from this scope are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Applies the chosen language and theme to the portal configuration; it expects language,
    // theme and font to hold values when called, because each is read with !!, and the language
    // must be a key that Constants.CODE can look up.
    val sdkPortal: () -> Unit = {
        ZDPortalConfiguration.setLanguage(
            Constants.CODE.getValue(
                language.value!!
            )
        )
        ZDPortalConfiguration.setThemeResource(
            viewModel.SelectTheme(
                theme.value!!,
                font.value!!
            )
        )
    }
    // Only the help center launcher also receives the chat, tickets, knowledge base and community
    // states, as State objects rather than values, so the launch block reads them when it runs.
    val sdkHome: () -> Job = {
        coroutineScope.launch(block = MedicalSdkHomeLaunch(
                sdkPortal,
                chat,
                tickets,
                knowledge,
                community,
                activity
            ))
    }
    // Ticket, chat and community launchers share the pattern: the block comes from a factory given
    // sdkPortal and the Activity, and the returned Job lets callers track the launch.
    val sdkTicket: () -> Job = {
        coroutineScope.launch(block = MedicalSdkTicketLaunch(sdkPortal,activity))
    }
    val sdkChat: () -> Job = {
        coroutineScope.launch(block = MedicalSdkChatLaunch(sdkPortal,activity))
    }
    val sdkCommunity: () -> Job = {
        coroutineScope.launch(block = MedicalSdkCommunityLaunch(sdkPortal,activity))
    }

    // The outer Box lets the intro overlay be stacked above the whole scaffold and sized to it
    // with matchParentSize.
    Box(modifier = Modifier.fillMaxSize()) {
        // The sheet content is the app bar, a 1 dp divider and the menu, so the bar sits at the
        // top of the sheet and expanding the sheet brings the menu into view below it.
        BottomSheetScaffold(
            sheetContent = {
                MedicalBottomBar(bottomStateShape, scaffoldState, CustomColorPalette)
                Spacer(
                    modifier = Modifier
                        .padding(start = 2.dp, end = 2.dp)
                        .border(1.dp, CustomColorPalette.primaryVariant)
                        .height(1.dp)
                        .fillMaxWidth()
                )
                MedicalMenu(navController, sdkChat, sdkHome, sdkTicket, scaffoldState, CustomColorPalette)
            },
            scaffoldState = scaffoldState,
            floatingActionButton = {
                FloatingActionButton(
                    onClick = { sdkChat() },
                    shape = bottomStateShape,
                    backgroundColor = CustomColorPalette.secondary
                )
                {
                    // MedicalChatFabIcon returns a composable lambda that is invoked immediately
                    // to draw the icon inside the FAB.
                    MedicalChatFabIcon(CustomColorPalette)()
                }
            },
            floatingActionButtonPosition = FabPosition.Center,
            sheetShape = RectangleShape,
            sheetBackgroundColor = CustomColorPalette.onPrimary
        ) {
            // The Box lets the "powered by" text float over the bottom of the scrolling column
            // instead of scrolling with it.
            Box(modifier = Modifier.fillMaxSize()) {
                // Scrolling is disabled while isFirst is true, so the page under the intro overlay
                // cannot move.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(kScroll, !isFirst)
                ) {
                    // Sections are stacked top to bottom; the section helpers return composable
                    // lambdas, which is why each of them is followed by ().
                    MedicalTopBar(
                        navController, CustomColorPalette
                    )
                    // The community launcher and the nav controller go to the consulting section;
                    // the hospital content and checkup sections both get the ticket launcher.
                    MedicalConsultingSection(CustomColorPalette, sdkCommunity, 0, navController)()
                    MedicalHospitalContent(CustomColorPalette, sdkTicket)()
                    MedicalHealthCheckupsSection(CustomColorPalette, sdkTicket, 0)()
                    // Each hospital card is a rounded, elevated Surface wrapping one
                    // MedicalComponent row; only the first card leaves out top padding.
                    Surface(
                        shape = RoundedCornerShape(20.dp),
                        modifier = Modifier.padding(8.dp, 0.dp, 8.dp, 8.dp),
                        elevation = 2.dp
                    ) {
                        // Unlike the other two cards, this one passes its distance as a literal
                        // string rather than a string resource.
                        MedicalComponent(
                            ImageBitmap
                                .imageResource(id = R.drawable.group_1872),
                            stringResource(id = R.string.caption),
                            stringResource(id = R.string.hospital_dr),
                            "6 mintues away",
                            CustomColorPalette
                        )
                    }
                    Surface(
                        shape = RoundedCornerShape(20.dp),
                        modifier = Modifier.padding(8.dp),
                        elevation = 2.dp
                    ) {
                        MedicalComponent(
                            image = ImageBitmap
                                .imageResource(id = R.drawable.group_1875),
                            stringResource(id = R.string.caption1),
                            stringResource(id = R.string.hosipital_address1),
                            stringResource(id = R.string.km_away),
                            CustomColorPalette
                        )
                    }
                    Surface(
                        shape = RoundedCornerShape(20.dp),
                        modifier = Modifier.padding(8.dp),
                        elevation = 2.dp
                    ) {
                        MedicalComponent(
                            image = ImageBitmap
                                .imageResource(id = R.drawable.hosipital),
                            stringResource(id = R.string.caption2),
                            stringResource(id = R.string.hosipital_address2),
                            stringResource(id = R.string.miles_away),
                            CustomColorPalette
                        )
                    }
                    // Trailing space at the end of the scroll, so the last card can be scrolled
                    // clear of the bottom bar and the footer text.
                    Spacer(modifier = Modifier.height(90.dp))
                }
                // Box children overlap, so the 82 dp Spacer sets the Box's height, and the footer
                // is drawn at its top; a footer shorter than 82 dp therefore starts 82 dp above
                // the bottom edge.
                Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                    PoweredByTexts(Alignment.End)
                    Spacer(modifier = Modifier.height(82.dp))
                }
            }
        }
        // Drawn after the scaffold, so the overlay covers it whenever isFirst is true.
        if (isFirst) {
            // matchParentSize sizes the card to the outer Box without affecting that Box's own
            // measurement; the 0.8 alpha black dims the screen underneath.
            Card(modifier = Modifier.matchParentSize(), backgroundColor = Color.Black.copy(alpha = 0.8f)) {
                // The clickable with an empty handler makes the overlay take taps over its area,
                // so they do not reach the screen below.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {  })
                {
                    // The weighted Spacer takes the free height above, pushing the intro text and
                    // the icon row to the bottom of the overlay.
                    Spacer(modifier = Modifier.weight(1f))
                    // The dismiss action is built from prefs and medicalViewModel, the same two
                    // sources isFirst is read from.
                    IntroComponent(
                        Modifier
                            .padding(start = 20.dp)
                            .align(Alignment.CenterHorizontally)
                            .graphicsLayer(MedicalIntroShiftDown),
                        MedicalIntroDismissAction(prefs, medicalViewModel)
                    )
                    // Reproduces the bottom bar's menu icon at the bottom-left of the overlay,
                    // with an arrow beside it, so the intro points at where the menu opens.
                    Row(modifier = Modifier) {
                        // The two icons overlap in this Box; the offset padding of the second one
                        // places it over the corner of the menu icon.
                        Box(
                            modifier = Modifier
                                .padding(start = 9.dp, bottom = 7.dp)
                                .align(Alignment.Bottom)
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_humburger_menu),
                                contentDescription = null,
                                modifier = Modifier.padding(15.dp),
                                tint = CustomColorPalette.onPrimary
                            )
                            Icon(
                                painter = painterResource(id = R.drawable.ic_group_66travelholidaysun),
                                contentDescription = null,
                                modifier = Modifier.padding(start = 22.dp, top = 6.5.dp),
                                tint = redEclipse
                            )
                        }
                        // Color.Unspecified keeps the drawable's own colors instead of tinting it;
                        // the graphicsLayer block comes from MedicalIntroArrowFlip.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_intro_arrow_left),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(10.dp, 0.dp, 0.dp, 35.dp)
                                .graphicsLayer(MedicalIntroArrowFlip),
                            tint = Color.Unspecified
                        )
                    }
                }
            }
        }
    }
}

/**
 * Centered caption in the theme's h2 style, recolored with the palette's primary color and given
 * fixed letter spacing and line height.
 */
@Composable
internal fun MedicalCaption(text: String, modifier: Modifier = Modifier, colors: Colors) {
    Text(
        modifier = modifier,
        text = text,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.h2.copy(
            color = colors.primary,
            letterSpacing = 0.2.sp,
            lineHeight = 20.sp
        )
    )
}

/**
 * Top row: back button, city name with a dropdown arrow, and the user avatar pushed to the far
 * right.
 */
@Composable
private fun MedicalTopBar(controller: NavHostController,colors: Colors) {
    // The back action is launched in this composable's own scope, so the block from
    // MedicalTopBarBackAction may suspend.
    val cscope = rememberCoroutineScope()
    Row(modifier = Modifier.fillMaxWidth()) {
        // Padding before clip and clickable lies outside the touch area, while the 15 dp padding
        // after clickable is inside it, so the circular ripple and the hit target are 30 dp larger
        // than the icon in each direction.
        Icon(
            painter = painterResource(id = R.drawable.ic_vector_back_arrow),
            contentDescription = null,
            modifier = Modifier
                .padding(10.dp, 0.dp, 0.dp, 0.dp)
                .clip(CircleShape)
                .clickable { cscope.launch(block = MedicalTopBarBackAction(controller)) }
                .padding(15.dp)
                .align(Alignment.CenterVertically)
        )
        // A Row measures each child against the width still free, so on a 360 dp row with a 64 dp
        // back button this spacer takes 0.272 × 296 ≈ 80.5 dp.
        Spacer(modifier = Modifier.fillMaxWidth(0.272f))
        Text(stringResource(R.string.new_york), modifier = Modifier.align(Alignment.CenterVertically), style = MaterialTheme.typography.body2.copy(
            color = colors.onBackground,
            fontSize = 20.sp,
            lineHeight = 20.sp
        ))
        Icon(
            painter = painterResource(id = R.drawable.ic_drop_down_arrow),
            contentDescription = null,
            modifier = Modifier
                .padding(14.dp, 0.dp, 0.dp, 0.dp)
                .align(Alignment.CenterVertically)
        )
        // Takes all remaining width, which keeps the avatar at the end of the row whatever the
        // city name's length.
        Spacer(modifier = Modifier.weight(1f))
        Icon(
            painter = painterResource(id = R.drawable.user_image_unbordered),
            contentDescription = null,
            modifier = Modifier
                .padding(0.dp, 10.dp, 10.dp, 14.dp)
                .widthIn(32.dp, 50.dp),
            tint = Color.Unspecified
        )
    }
}

/**
 * Appointment card row: icon on the left, then heading, body and a discount chip with offer text;
 * image is a drawable resource id.
 */
@Composable
internal fun MedicalAppointmentComponent(image: Int, heading: String, body: String,colors: Colors) {
    Row(modifier = Modifier) {
        // The icon takes 31.6% of the row width, and the text column fills whatever width is left.
        Icon(
            painter = painterResource(id = image),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth(0.316f)
                .align(Alignment.CenterVertically),
            tint = Color.Unspecified
        )
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = heading,
                modifier = Modifier.padding(0.dp, 25.dp, 0.dp, 5.dp),
                style = MaterialTheme.typography.h3.copy(
                    color = colors.onBackground,
                    fontSize = 16.sp,
                    lineHeight = 19.sp
                )
            )
            Text(text = body, style = MaterialTheme.typography.body2.copy(
                color = colors.onSecondary,
                lineHeight = 19.sp
            ))
            // The chip uses the palette's secondaryVariant background, and the offer text next to
            // it uses the error color.
            Row(modifier = Modifier.padding(0.dp, 9.dp, 0.dp, 18.dp)) {
                Surface(
                    shape = shapes.small,
                    color = colors.secondaryVariant
                ) {
                    Text(
                        text = stringResource(id = R.string.percentage_20),
                        modifier = Modifier.padding(7.dp, 3.dp, 7.dp, 3.dp),
                        style = MaterialTheme.typography.caption.copy(
                            color = colors.onPrimary,
                            fontSize = 14.sp,
                            lineHeight = 19.sp
                        )
                    )
                }
                Text(
                    text = stringResource(id = R.string.offer),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(6.dp, 0.dp, 0.dp, 0.dp),
                    style = MaterialTheme.typography.body1.copy(
                        color = colors.error,
                        fontSize = 11.sp,
                        lineHeight = 15.sp
                    )
                )
            }
        }
    }
}

/**
 * Sheet menu of two rows of three MenuComponent items; each item gets its click handler from an
 * action factory fed with the launcher it needs.
 */
@ExperimentalMaterialApi
@Composable
fun MedicalMenu(
    navController: NavHostController,
    sdkChat: () -> Job,
    sdkHome: () -> Job,
    sdkTicket: () -> Job,
    scaffoldState: BottomSheetScaffoldState,
    CustomColorPalette: Colors
) {
    // Scope handed to the customize action, which is the only item that also gets the sheet state
    // and the nav controller.
    val cscope = rememberCoroutineScope()
    Surface(
        modifier = Modifier
            .fillMaxWidth(),
        color = CustomColorPalette.onPrimary, elevation = 0.dp
    ) {
        Column(
            modifier = Modifier
                .padding(0.dp, 23.dp, 0.dp, 48.dp)
                .fillMaxWidth()
                .background(CustomColorPalette.onPrimary)
        ) {
            Row(modifier = Modifier
                .fillMaxWidth()) {
                // The first arguments, 0.33f, 0.5f and 1f, are the same in both rows.
                MenuComponent(
                    0.33f,
                    R.drawable.ic_group,
                    stringResource(id = R.string.medical_header_appointment),
                    color = CustomColorPalette.onSecondary,
                    space = 27.dp,
                    onClick = MedicalMenuAppointmentAction(sdkTicket)
                )
                // Consultation and My doctors both open chat through sdkChat, while Help center
                // uses sdkHome.
                MenuComponent(
                    0.5f,
                    R.drawable.ic_consultation,
                    stringResource(id = R.string.medical_menu_consultation),
                    color = CustomColorPalette.onSecondary,
                    space = 27.dp,
                    onClick = MedicalMenuConsultationAction(sdkChat)
                )
                // Lab testing is shown disabled and has no click handler.
                MenuComponent(
                    1f,
                    R.drawable.ic_lab,
                    stringResource(id = R.string.medical_menu_lab_testing),
                    color = CustomColorPalette.onSecondary,
                    space = 27.dp,
                    enabled = false
                )
            }
            Row(modifier = Modifier
                .padding(0.dp, 15.dp, 0.dp, 0.dp)
                .fillMaxWidth()) {
                MenuComponent(
                    0.33f,
                    R.drawable.ic_doctor,
                    stringResource(id = R.string.medical_menu_my_doctors),
                    color = CustomColorPalette.onSecondary,
                    space = 27.dp,
                    onClick = MedicalMenuMyDoctorsAction(sdkChat)
                )
                MenuComponent(
                    0.5f,
                    R.drawable.ic_consultation,
                    stringResource(id = R.string.medical_menu_help_center),
                    color = CustomColorPalette.onSecondary,
                    space = 27.dp,
                    onClick = MedicalMenuHelpCenterAction(sdkHome)
                )
                // Customize needs the scope and sheet state as well as navigation.
                MenuComponent(
                    1f,
                    R.drawable.ic_vector_settings,
                    stringResource(id = R.string.medical_menu_customize),
                    color = CustomColorPalette.onSecondary,
                    space = 27.dp,
                    onClick = MedicalMenuCustomizeAction(cscope, scaffoldState, navController)
                )
            }
        }
    }
}

/**
 * Bottom app bar at the top of the sheet, with a FAB cutout; only the menu icon reacts to taps.
 */
@ExperimentalAnimationApi
@ExperimentalMaterialApi
@Composable
fun MedicalBottomBar(
    fabShape: Shape,
    state: BottomSheetScaffoldState,
    CustomColorPalette: Colors
) {
    // Expanding or collapsing a bottom sheet state means calling suspend functions, so the toggle
    // needs a coroutine scope.
    val cscope = rememberCoroutineScope()
    // cutoutShape must match the FAB's shape for the notch to fit, which is why the screen passes
    // its CircleShape here.
    BottomAppBar(backgroundColor = CustomColorPalette.onPrimary, cutoutShape = fabShape) {
        // Same order as the top bar's back icon: clip, then clickable, then inner padding, so the
        // ripple is a circle around the 18 dp icon plus 15 dp each side.
        Icon(
            painter = painterResource(id = R.drawable.ic_humburger_menu),
            contentDescription = null,
            modifier = Modifier
                .padding(10.dp, 0.dp, 0.dp, 0.dp)
                .align(Alignment.CenterVertically)
                .clip(CircleShape)
                .clickable(onClick = MedicalBottomSheetToggle(cscope, state))
                .padding(15.dp)
                .size(18.dp),
            tint = CustomColorPalette.onBackground
        )
        // Pushes the two remaining icons to the end of the bar.
        Spacer(modifier = Modifier.weight(1f))
        // Heart and calendar icons are drawn at half alpha and have no click handler.
        Icon(
            painter = painterResource(id = R.drawable.ic_heart),
            contentDescription = null,
            modifier = Modifier
                .padding(19.dp, 0.dp, 41.dp, 0.dp)
                .align(Alignment.CenterVertically),
            tint = CustomColorPalette.onSecondary.copy(alpha = 0.5f)
        )
        Icon(
            painter = painterResource(id = R.drawable.ic_today),
            contentDescription = null,
            modifier = Modifier
                .padding(19.dp, 0.dp, 27.dp, 0.dp)
                .align(Alignment.CenterVertically),
            tint = CustomColorPalette.onSecondary.copy(alpha = 0.5f)
        )
    }
}

/**
 * Checkup card: banner image, price chip, name, an "ideal for" line and a Book now link; function
 * is the launcher run on a tap.
 */
@Composable
internal fun MedicalCheckupRow(bannerImage: Int, name: String, price: Int,colors: Colors, function: () -> Job) {
    // The whole row is clickable, and the Book now row below has its own clickable running the
    // same function, so a tap on either area triggers one launch.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { function() },
        verticalAlignment = Alignment.CenterVertically) {
        // The banner takes 45% of the row width; FillWidth scales the image to that width, keeping
        // its aspect ratio.
        Surface(
            modifier = Modifier
                .padding(17.dp, 20.dp, 12.dp, 20.dp)
                .fillMaxWidth(0.45f),
            shape = RoundedCornerShape(10.dp),
            color = colors.onPrimary
        ) {
            Image(
                painter = painterResource(id = bannerImage),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }
        Column(modifier = Modifier.padding(0.dp, 34.dp, 0.dp, 24.dp)) {
            Row(modifier = Modifier
                .padding(10.dp, 0.dp, 0.dp, 0.dp)) {
                Surface(shape = shapes.small, color = colors.secondary) {
                    // Every occurrence of the literal "num" in the resource text is replaced with
                    // the price, so price 49 turns "$num" into "$49"; text without "num" is shown
                    // unchanged.
                    Text(
                        text = stringResource(id = R.string.price_dollar)
                            .replace("num", price.toString()),
                        modifier = Modifier
                            .padding(8.dp, 4.dp, 7.dp, 2.dp),
                        style = MaterialTheme.typography.caption.copy(
                            color = colors.onPrimary,
                            fontSize = 14.sp,
                            lineHeight = 19.sp
                        )
                    )
                }
                Text(
                    text = stringResource(id = R.string.per_head),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(11.dp, 0.dp, 0.dp, 0.dp),
                    style = MaterialTheme.typography.body2.copy(
                        color = colors.onError,
                        fontSize = 14.sp,
                        lineHeight = 19.sp
                    )
                )
            }
            Text(
                text = name,
                modifier = Modifier.padding(10.dp, 5.dp, 17.dp, 5.dp),
                style = MaterialTheme.typography.h3.copy(
                    color = colors.onBackground,
                    fontSize = 16.sp,
                    lineHeight = 22.sp
                )
            )
            Text(
                text = stringResource(id = R.string.medical_body_ideal_for),
                modifier = Modifier.padding(10.dp, 0.dp, 45.dp, 0.dp),
                style = MaterialTheme.typography.body1.copy(
                    color = colors.onSecondary,
                    fontSize = 14.sp,
                    lineHeight = 19.sp
                )
            )
            // wrapContentSize keeps the touch area to the link itself, and the 10 dp padding after
            // clickable enlarges it on every side.
            Row(
                modifier = Modifier
                    .padding(3.dp, 8.dp, 0.dp, 0.dp)
                    .wrapContentSize()
                    .clickable { function() }
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_today),
                    contentDescription = null,
                    tint = colors.primary
                )
                Caption(
                    stringResource(id = R.string.caption_book_now),
                    colors.primary,
                    Modifier.padding(17.dp,0.dp,0.dp,0.dp)
                )
            }
        }
    }
}

/**
 * Hospital card row: a 64 dp image followed by the name, address and distance stacked in a column.
 */
@Composable
private fun MedicalComponent(image: ImageBitmap, name: String, address: String, distance: String, colors: Colors) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Crop fills the 64 dp square, cutting off whatever part of the bitmap does not fit its
        // aspect ratio.
        Image(bitmap = image, contentDescription = null, modifier = Modifier.padding(12.dp).size(64.dp), contentScale = ContentScale.Crop)
        Column {
            Text(text = name, style = MaterialTheme.typography.h3.copy(color = colors.onBackground, fontSize = 16.sp))
            Text(text = address, style = MaterialTheme.typography.body2.copy(color = colors.onSecondary))
            Text(text = distance, style = MaterialTheme.typography.body2.copy(color = colors.primary))
        }
    }
}
