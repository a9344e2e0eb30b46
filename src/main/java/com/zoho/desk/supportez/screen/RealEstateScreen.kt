/*
 * Builds a Compose real-estate showcase screen that mixes fixed property listings with entry
 * points into the portal SDK. RealEstateScreen owns the page. It observes a RealEstateViewModel
 * for menu visibility, the measured top-bar height and the first-visit flag, and an
 * SdkCustomizationViewModel for the language, theme and font chosen elsewhere. Those choices are
 * pushed into ZDPortalConfiguration through click lambdas that the screen hands down to
 * RealEstateTopBar's menu and to the commercial property card. RealEstateTopBar switches between a
 * banner and a menu grid, and animates a fraction that paints the menu background. It also reports
 * its measured height back to the view model, and the screen uses that height to place the
 * first-visit overlay.
 */
package com.zoho.desk.supportez.screen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Colors
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.desk.asap.common.ZDPortalConfiguration
import com.zoho.desk.supportez.PoweredByTexts
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.currentTheme
import com.zoho.desk.supportez.repository.Data
import com.zoho.desk.supportez.ui.theme.Theme
import com.zoho.desk.supportez.ui.theme.black
import com.zoho.desk.supportez.ui.theme.blackPrimaryText
import com.zoho.desk.supportez.ui.theme.realEstateGradient1
import com.zoho.desk.supportez.ui.theme.realEstateGradient2
import com.zoho.desk.supportez.utils.Constants
import com.zoho.desk.supportez.viewmodels.RealEstateViewModel
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel
import kotlinx.coroutines.launch
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Icon
import androidx.compose.ui.res.painterResource
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.Divider
import androidx.compose.material.FloatingActionButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import com.zoho.desk.supportez.MenuComponent
import kotlinx.coroutines.Job

/**
 * Composes the whole screen. Every recomposition reassigns the global currentTheme to the
 * real-estate theme. It then lays out a scaffold holding the scrolling page, a powered-by line
 * pinned to the bottom and, while isFirst is true, a dark intro overlay drawn over everything.
 */
@ExperimentalMaterialApi
@SuppressLint("CoroutineCreationDuringComposition", "UnusedMaterialScaffoldPaddingParameter")
@Composable
fun RealEstateScreen(
    navController: NavHostController,
    prefs: SharedPreferences,
    viewModel: SdkCustomizationViewModel,
    CustomColorPalette: Colors
) {
    currentTheme = Theme.RealEstate
    val realEstateViewModel: RealEstateViewModel = viewModel()
    // Starts from the saved "realEstate" preference, which defaults to true when the key is
    // absent, and follows the view model's LiveData once it emits. While the flag is true, user
    // scrolling of the page is off and the intro overlay is shown.
    val isFirst by realEstateViewModel.isFirst.observeAsState(prefs.getBoolean("realEstate", true))
    val scrollState = rememberScrollState()
    // Opens on the middle of the three featured pages, so both the previous and next buttons start
    // enabled.
    val pagerState = rememberPagerState(initialPage = 1)
    // Both scopes are cancelled when this composable leaves the composition. One drives pager
    // scrolling and the other drives navigation from property cards.
    val coroutineScope = rememberCoroutineScope()
    val navigationScope = rememberCoroutineScope()
    val isShowMenu = realEstateViewModel.menuBar.observeAsState(false)
    val systemUiController = rememberSystemUiController()
    // The status bar is dimmed to 40% black while the menu is open and uses the palette's
    // primaryVariant otherwise.
    val statusBarColor = if (isShowMenu.value) black.copy(alpha = 0.4f) else CustomColorPalette.primaryVariant
    // Last height the top bar reported, in dp. It falls back to 233dp until the first report
    // arrives, and the intro overlay is positioned from it.
    val menuHeightState = realEstateViewModel.maxHeightMenu.observeAsState(233.dp)
    val menuHeight by menuHeightState

    // SideEffect runs after every successful composition, so the status bar colour is reapplied
    // whenever statusBarColor changes, rather than being set during composition itself.
    SideEffect {
        systemUiController.setStatusBarColor(statusBarColor)
    }

    // The cast expects the composition to be hosted directly in an Activity; any other context
    // type throws ClassCastException here.
    val context = LocalContext.current as Activity
    val chatNavigation = viewModel.chatState.observeAsState()
    val knowledgeBase = viewModel.knowledgeBaseState.observeAsState()
    val community = viewModel.commmunityState.observeAsState()
    val tickets = viewModel.ticketsState.observeAsState()
    val languageNavigation = viewModel.languageState.observeAsState()
    val realEstate = viewModel.themeStateRealEstate.observeAsState()
    val font = viewModel.fontState.observeAsState()
    val composableScope = rememberCoroutineScope()

    // Sets the portal language and theme from the customization view model. The !! operators throw
    // NullPointerException if the language, theme or font LiveData has no value yet, so this may
    // run only after those values are populated.
    val setCustomization = {
        ZDPortalConfiguration.setLanguage(Constants.CODE.getValue(languageNavigation.value!!))
        ZDPortalConfiguration.setThemeResource(viewModel.SelectTheme(realEstate.value!!, font.value!!))
    }

    // Each click lambda starts a coroutine in composableScope and returns its Job, which is the ()
    // -> Job shape RealEstateTopBar expects. The coroutine body is built by the matching launch
    // helper from setCustomization and the Activity. The home launch alone also receives the chat,
    // tickets, knowledge-base and community states.
    val homeClick = {
        composableScope.launch(
            block = RealEstateSdkHomeLaunch(
                setCustomization,
                chatNavigation,
                tickets,
                knowledgeBase,
                community,
                context
            )
        )
    }
    // The tickets launch gets only setCustomization and the Activity. It is used by the commercial
    // property card further down.
    val ticketsClick = {
        composableScope.launch(
            block = RealEstateSdkTicketLaunch(
                setCustomization,
                context
            )
        )
    }
    val chatsClick = {
        composableScope.launch(
            block = RealEstateSdkChatLaunch(
                setCustomization,
                context
            )
        )
    }
    val kbClick = {
        composableScope.launch(
            block = RealEstateSdkKbLaunch(
                setCustomization,
                context
            )
        )
    }


    // Radial gradient between the two real-estate colours, used as the background of the top bar's
    // header area.
    val colorsRefer = Brush.radialGradient(
        listOf(realEstateGradient1, realEstateGradient2)
    )

    // One colour and image pair per featured page. The three entries match the pager count of 3
    // set below.
    val realEStatePageList = listOf(
        Pair(CustomColorPalette.error, R.drawable.real_estate_featured),
        Pair(CustomColorPalette.secondaryVariant, R.drawable.real_estate_featured_2),
        Pair(CustomColorPalette.onError, R.drawable.real_estate_featured_3)
    )

    Box {
        // The content ignores the scaffold's inner padding, so room at the bottom comes from the
        // 90dp spacer at the end of the column. The empty FAB is docked, which makes the bottom
        // bar draw its circular cutout.
        androidx.compose.material.Scaffold(
            bottomBar = { RealEstateBottomBar(CustomColorPalette) },
            floatingActionButton = { EmptyRealEstateFab() },
            isFloatingActionButtonDocked = true,
            backgroundColor = CustomColorPalette.background

        ) {
            // verticalScroll is enabled only when !isFirst. That blocks user drags during the
            // intro, while programmatic scrolls through scrollState, such as the top bar's
            // scroll-to-top, still run.
            Column(
                Modifier
                    .verticalScroll(scrollState, !isFirst)
                    .background(CustomColorPalette.background)
            ) {
                // The top bar shares scrollState so its menu button can scroll the page back up.
                // homeClick feeds the help-center entry and kbClick feeds the agreement entry.
                // Each remember is keyed on its lambda, so the wrapper is rebuilt only when that
                // lambda instance changes.
                RealEstateTopBar(
                    colorsRefer,
                    realEstateViewModel,
                    scrollState,
                    navController,
                    CustomColorPalette,
                    remember(homeClick) { RealEstateHomeAction(homeClick) },
                    remember(kbClick) { RealEstateKbAction(kbClick) })

                Column(Modifier.padding(top = 38.dp).fillMaxWidth()) {
                    Text(
                        modifier = Modifier.align(
                            Alignment.CenterHorizontally
                        ),
                        text = stringResource(R.string.real_estate_featured),
                        style = MaterialTheme.typography.body2.copy(
                            color = CustomColorPalette.onBackground,
                            lineHeight = 20.sp
                        ),
                        textAlign = TextAlign.Center
                    )

                    // FeaturedPropertyPage returns a composable function, which is invoked
                    // immediately with the pager scope and the page index.
                    HorizontalPager(
                        count = 3,
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 26.dp),
                        content = { page -> FeaturedPropertyPage(
                            pagerState,
                            realEStatePageList,
                            navigationScope,
                            navController,
                            CustomColorPalette
                        )(this, page) }
                    )
                    Row(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 37.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Previous is disabled on page 0 and next on page 2, the last index for
                        // count = 3. Changing the page count means updating both checks and the
                        // page list.
                        Surface(
                            shape = CircleShape,
                            color = blackPrimaryText,
                            onClick = PreviousFeaturedPageAction(coroutineScope, pagerState),
                            enabled = pagerState.currentPage != 0,
                            content = { PreviousFeaturedPageIcon(CustomColorPalette)() }
                        )
                        Spacer(modifier = Modifier.width(48.dp))
                        // Here the returned composable is passed straight in as content, instead
                        // of being wrapped in a lambda and invoked as on the previous button.
                        Surface(
                            shape = CircleShape,
                            color = blackPrimaryText,
                            onClick = NextFeaturedPageAction(coroutineScope, pagerState),
                            enabled = pagerState.currentPage != 2,
                            content = NextFeaturedPageIcon(CustomColorPalette)
                        )
                    }

                    Header(name = stringResource(R.string.real_estate_in_highlight), CustomColorPalette)
                    // The whole highlighted block is one click target that opens the detail for
                    // index 3, the same entry whose fields are displayed inside it.
                    Column(
                        Modifier
                            .padding(start = 15.dp, end = 15.dp)
                            .clickable(
                                onClick = OpenHighlightedPropertyDetail(
                                    navigationScope,
                                    navController,
                                    3
                                )
                            )
                    ) {
                        Surface(
                            modifier = Modifier
                                .padding(start = 2.dp, top = 7.dp, end = 2.dp, bottom = 12.dp)
                                .fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp),
                            content = HighlightedPropertyImage(3)
                        )
                        Row {
                            // Data.realEstateData is read at fixed positions: 3 for the highlight,
                            // 4 to 7 for new properties and 8 for the commercial card. The list
                            // must therefore hold at least nine entries, or this throws
                            // IndexOutOfBoundsException.
                            BoldTexts700(stringResource(Data.realEstateData[3].propertyPrice))
                            // The weighted spacer fills the free space, pushing the verified badge
                            // to the far end of the price row.
                            Spacer(modifier = Modifier.weight(1f, true))
                            RealEstateVerifiedComponent(Modifier.align(Alignment.CenterVertically))
                        }
                        Text(
                            text = stringResource(Data.realEstateData[3].propertyName),
                            modifier = Modifier.padding(
                                start = 2.dp,
                                top = 9.dp
                            ),
                            style = MaterialTheme.typography.h3.copy(
                                color = blackPrimaryText,
                                fontSize = 17.sp,
                                lineHeight = 21.sp
                            )
                        )
                        BodyText400(
                            stringResource(Data.realEstateData[3].address),
                            Modifier
                                .padding(start = 2.dp, top = 6.dp)
                        )

                        // The type, area and rooms fields are string resource ids that
                        // RealEstateFeatureSurface resolves. surface and onSecondary give the tile
                        // background and the icon and label colour.
                        RealEstateFeatureSurface(
                            modifier = Modifier
                                .padding(top = 10.dp),
                            CustomColorPalette.surface,
                            CustomColorPalette.onSecondary,
                            Data.realEstateData[3].propertyType,
                            Data.realEstateData[3].propertyArea,
                            Data.realEstateData[3].propertyRooms,
                            CustomColorPalette
                        )
                    }

                    Header(name = stringResource(R.string.real_estate_new_properties), CustomColorPalette)

                    // Four new-property rows, one per data index from 4 to 7, each given the nav
                    // controller for its own navigation.
                    RealEstateNewPropertiesComponent(4, navController, CustomColorPalette)
                    RealEstateNewPropertiesComponent(5, navController, CustomColorPalette)
                    RealEstateNewPropertiesComponent(6, navController, CustomColorPalette)
                    RealEstateNewPropertiesComponent(7, navController, CustomColorPalette)

                    Header(name = stringResource(R.string.real_estate_commercial_properties), CustomColorPalette)

                    // Tapping the card opens the detail for index 8. The card content also
                    // receives ticketsClick and chatsClick, so the SDK tickets and chat launches
                    // are started from inside this card.
                    Surface(
                        onClick = OpenCommercialPropertyDetail(navigationScope, navController, 8),
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 10.dp,
                            end = 16.dp,
                            bottom = 22.dp
                        ).fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        elevation = 2.dp,
                        color = CustomColorPalette.onPrimary,
                        content = { CommercialPropertyCard(
                            8,
                            CustomColorPalette,
                            ticketsClick,
                            chatsClick
                        )() }
                    )
                    // Leaves room so the last card can scroll clear of the bottom bar and of the
                    // powered-by line overlaid at the bottom.
                    Spacer(modifier = Modifier.height(90.dp))
                }
            }
        }

        // Composed after the Scaffold in the outer Box, so it is drawn on top of it at bottom
        // centre. The spacer makes this box at least 82dp tall. Box stacks children at its
        // top-start, so the powered-by text sits near the top of the box, above the screen edge.
        Box(Modifier.align(Alignment.BottomCenter)) {
            PoweredByTexts(Alignment.CenterHorizontally)
            Spacer(modifier = Modifier.height(82.dp))
        }

        // Remembered before the isFirst branch, so the same state object is kept whether the
        // overlay is shown or not.
        val scrollStateIntroMenu = rememberScrollState()
        // Intro overlay shown on the first visit
        if (isFirst) {
            // matchParentSize sizes the card to the outer Box without affecting how that Box is
            // measured. The 80% black card therefore covers the whole screen, top bar included.
            Card(
                Modifier.matchParentSize(),
                backgroundColor = Color.Black.copy(alpha = 0.8f)
            ) {
                // Modifier.scrollable only feeds drag deltas into scrollStateIntroMenu. Unlike
                // verticalScroll, it does not move the children.
                Column(
                    Modifier
                        .fillMaxSize()
                        .scrollable(
                            scrollStateIntroMenu,
                            Orientation.Vertical
                        )
                ) {
                    // Top padding is the measured top-bar height minus 44dp; for example, 233dp
                    // gives 189dp, so the overlay content starts 44dp above the bottom of the
                    // gradient area. The overlay also receives prefs, the view model and the live
                    // height state.
                    BoxWithConstraints(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = menuHeight - 44.dp),
                        content = { RealEstateIntroOverlay(
                            CustomColorPalette,
                            prefs,
                            realEstateViewModel,
                            menuHeightState
                        )(this) }
                    )
                }
            }
        }
    }
}

/**
 * Section title used before each section of the screen, with a fixed 43dp gap above and 25dp
 * below.
 */
@Composable
fun Header(name: String, CustomColorPalette: Colors) {
    Text(
        text = name,
        modifier = Modifier.padding(start = 20.dp, top = 43.dp, bottom = 25.dp),
        style = MaterialTheme.typography.h3.copy(color = CustomColorPalette.onBackground, lineHeight = 28.sp)
    )
}

// A feature tile: an icon above a centred label, both drawn in the same colour.
@Composable
private fun RealEstateFeatureTiles(
    modifier: Modifier,
    icon: Int,
    name: String,
    CustomColorPalette: Colors,
    color: Color = CustomColorPalette.onSecondary,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Both children override the column's Start alignment and centre themselves. Without a
        // content description, accessibility services treat the icon as decorative. The color
        // parameter defaults to the palette's onSecondary, read from the parameter declared just
        // before it.
        Icon(
            modifier = Modifier
                .padding(top = 18.dp, bottom = 8.dp).align(Alignment.CenterHorizontally),
            painter = painterResource(icon), contentDescription = null,
            tint = color
        )

        Text(
            text = name,
            modifier = Modifier.padding(bottom = 11.dp,).align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2.copy(
                color = color,
                fontSize = 13.sp,
                lineHeight = 19.sp
            )
        )
    }
}

/**
 * Bottom bar with a circular cutout for the docked floating action button. Its three icons each
 * take an equal third of the width through weight(1f), and none of them has a click handler.
 */
@Composable
fun RealEstateBottomBar(colors: Colors) {
    BottomAppBar(backgroundColor = colors.onPrimary, cutoutShape = CircleShape) {
        listOf(R.drawable.ic_group_10home, R.drawable.ic_heart, R.drawable.ic_person).forEach {
            Icon(painter = painterResource(it), contentDescription = null, modifier = Modifier.weight(1f), tint = colors.onSecondary)
        }
    }
}

// The type, area and rooms of a property as three tiles on a rounded surface.
@Composable
fun RealEstateFeatureSurface(
    modifier: Modifier,
    topBllonColor: Color,
    ballontextColor: Color,
    textapartment: Int,
    measurementText: Int,
    roomText: Int,
    colors: Colors
) {
    // topBllonColor fills the rounded surface, and ballontextColor replaces the tile default so it
    // tints every icon and label. The three tiles share the row equally through weight(1f).
    Surface(modifier = modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = topBllonColor) {
        Row {
            RealEstateFeatureTiles(Modifier.weight(1f), R.drawable.ic_group_10home, stringResource(textapartment), colors, ballontextColor)
            RealEstateFeatureTiles(Modifier.weight(1f), R.drawable.ic_vector, stringResource(measurementText), colors, ballontextColor)
            RealEstateFeatureTiles(Modifier.weight(1f), R.drawable.ic_open_door, stringResource(roomText), colors, ballontextColor)
        }
    }
}

/**
 * Draws the page header, which switches between a banner and a six-entry menu grid, followed by a
 * button row that toggles the menu. sdkHome and function are launchers that return the Job of the
 * coroutine they start.
 */
@Composable
fun RealEstateTopBar(
    brush: Brush,
    viewModel: RealEstateViewModel,
    scrollState: ScrollState,
    navController: NavHostController,
    CustomColorPalette: Colors,
    sdkHome: () -> Job,
    function: () -> Job,
) {
    // Observed here as well as in the screen, so the header and the status bar colour react to the
    // same LiveData.
    val showMenuBar = viewModel.menuBar.observeAsState(initial = false)
    // Fraction from 0 to 1 of the header area painted as the menu background. It is held in one
    // remembered state object so that drawMenu reads its current value at draw time.
    val widthUpdate = remember { mutableStateOf(0f) }
    val color = CustomColorPalette.onBackground
    val backgroundColor = CustomColorPalette.background
    //  Toolbar Click Events
    val coroutineScope = rememberCoroutineScope()
    // Pixels per dp for the current density, used to turn the measured pixel height into dp. At
    // density 3.0, for example, a 699px header reports 233dp.
    val pxdpLocal = with(LocalDensity.current) {
        1.dp.toPx()
    }

    Column(Modifier.background(backgroundColor)) {
        // Both bounds read the LiveData value directly, not through observeAsState, so a new
        // height is applied only when this Column recomposes for some other reason. With no value
        // yet, the height may range from 0 to 233dp. Once a height is stored, min and max are
        // equal, pinning the area to the last reported size.
        val maxHeight = viewModel.maxHeightMenu.value ?: 233.dp
        val minHeight = viewModel.maxHeightMenu.value ?: 0.dp
        val modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = minHeight, max = maxHeight)
            .background(brush)
            .onGloballyPositioned {
                // Reports the laid-out height in dp to the view model after each layout pass. The
                // screen reads it to place the intro overlay.
                viewModel.maxHeightMenu((it.size.height / pxdpLocal).dp)
            }
        // Menu background grows with the animated width fraction
        val drawMenu: DrawScope.() -> Unit = remember(color, widthUpdate) {
            {
                // The remember is keyed on the colour and the state object, so the lambda is kept
                // across recompositions and only the value read during drawing changes. A fraction
                // of 0.5 on a 1000x700px area paints a 500x350px block from the top-left corner,
                // and 0 paints nothing.
                drawRoundRect(
                    color = color,
                    topLeft = Offset(0f, 0f),
                    size = Size(size.width * widthUpdate.value, size.height * widthUpdate.value)
                )
            }
        }
        // drawBehind paints that block under the content but over the gradient already applied in
        // modifier.
        BoxWithConstraints(modifier.drawBehind(drawMenu)) {

            // When open, the menu shows two rows of three entries. Only agreement, help center and
            // customize have click handlers; the other three do nothing when tapped.
            if (showMenuBar.value) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            top = 13.dp,
                            bottom = 52.dp
                        )
                ) {
                    Row(Modifier.fillMaxWidth()) {
                        // Agreement runs the function launcher, which the screen builds from its
                        // knowledge-base click.
                        MenuComponent(
                            width = 0.33f,
                            icon = R.drawable.ic_stamp,
                            name = stringResource(R.string.real_estate_agreement),
                            color = CustomColorPalette.onPrimary,
                            space = 16.dp,
                            onClick = remember(function) { RealEstateMenuAgreementAction(function) }
                        )

                        MenuComponent(
                            width = 0.5f,
                            icon = R.drawable.ic_home_loan,
                            name = stringResource(R.string.real_estate_home_loan),
                            color = CustomColorPalette.onSecondary,
                            space = 16.dp

                        )
                        MenuComponent(
                            width = 1f,
                            icon = R.drawable.ic_packers_truck,
                            name = stringResource(R.string.real_estate_packers),
                            color = CustomColorPalette.onSecondary,
                            space = 16.dp
                        )
                    }
                    Spacer(modifier = Modifier.height(18.dp))
                    Row(Modifier.fillMaxWidth()) {
                        MenuComponent(
                            width = 0.33f,
                            icon = R.drawable.ic_receipt,
                            name = stringResource(R.string.real_estate_rent_receipt),
                            color = CustomColorPalette.onSecondary,
                            space = 16.dp,
                        )
                        // Help center runs the sdkHome launcher, which the screen builds from its
                        // home SDK launch.
                        MenuComponent(
                            width = 0.5f,
                            icon = R.drawable.ic_vector_help,
                            name = stringResource(R.string.help_center),
                            color = CustomColorPalette.onPrimary,
                            space = 16.dp,
                            onClick = remember(sdkHome) { RealEstateMenuHelpCenterAction(sdkHome) }
                        )
                        // Customize navigates through the local scope and navController. Its
                        // action is not remembered, so a new one is built on every recomposition.
                        MenuComponent(
                            width = 1f,
                            icon = R.drawable.ic_vector_settings,
                            name = stringResource(R.string.medical_menu_customize),
                            color = CustomColorPalette.onPrimary,
                            space = 16.dp,
                            onClick = RealEstateMenuCustomizeAction(coroutineScope, navController)
                        )
                    }
                }
            } else {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Spacer(modifier = Modifier.weight(1f, true))
                        // Weighted children are measured after the others, so the image first
                        // takes 63.3% of the width left inside its 16dp padding. The spacer then
                        // fills the remainder, pushing the image to the end of the row.
                        Image(
                            painter = painterResource(id = R.drawable.building_illustartion),
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth,
                            modifier = Modifier
                                .padding(16.dp)
                                .fillMaxWidth(0.633f)
                        )
                    }
                    // Composed after the image row in the same Box, so the back arrow and texts
                    // overlap the illustration from the top-left.
                    Column() {
                        // clip before clickable keeps the ripple circular, and padding after
                        // clickable makes the 18dp margin part of the touch target.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_vector_back_arrow),
                            contentDescription = null,
                            modifier = Modifier
                                .clip(CircleShape)
                                .clickable(onClick = RealEstateTopBarBackAction(coroutineScope, navController))
                                .padding(18.dp),
                            tint = CustomColorPalette.onPrimary,
                        )

                        Text(
                            text = stringResource(R.string.real_estate_toolbar_real_estate), style = MaterialTheme.typography.body2.copy(
                                color = CustomColorPalette.onPrimary,
                                fontSize = 20.sp,
                                lineHeight = 28.sp
                            ),
                            modifier = Modifier.padding(
                                start = 17.dp,
                                top = 23.dp,
                                bottom = 2.dp
                            )
                        )
                        Text(
                            text = stringResource(R.string.real_estate_10000), style = MaterialTheme.typography.caption.copy(
                                color = CustomColorPalette.onPrimary,
                                fontSize = 32.sp,
                                lineHeight = 31.sp
                            ),
                            modifier = Modifier.padding(
                                start = 17.dp
                            )
                        )
                        Text(
                            text = stringResource(R.string.real_estate_highly_rated), style = MaterialTheme.typography.body1.copy(
                                color = CustomColorPalette.onPrimary,
                                fontSize = 22.sp,
                                lineHeight = 30.sp
                            ),
                            modifier = Modifier.padding(
                                start = 17.dp,
                                bottom = 38.dp
                            )
                        )
                    }
                }
            }

        }
        // The divider and the button row sit outside the measured modifier, so they are not
        // counted in the reported height.
        Divider(thickness = 2.dp)
        Row() {
            Spacer(modifier = Modifier.weight(1f, true))
            // The click starts the scroll-to-top coroutine without waiting for it, then flips
            // menuBar from the value seen in this composition. graphicsLayer only changes how the
            // button is drawn, not the space it takes in the row.
            FloatingActionButton(
                onClick = {
                    coroutineScope.launch(block = RealEstateScrollToTop(scrollState))
                    val value = showMenuBar.value
                    viewModel.menuBar(!value)
                },
                backgroundColor = CustomColorPalette.onSurface,
                modifier = Modifier.padding(end = 17.dp).graphicsLayer(RealEstateMenuFabShiftUp)
            ) {
                // Shows a close icon while the menu is open and the menu icon while it is closed.
                if (showMenuBar.value)
                    Icon(
                        painter = painterResource(id = R.drawable.ic_vector_x),
                        contentDescription = null,
                        tint = CustomColorPalette.onPrimary
                    )
                else
                    Icon(
                        painter = painterResource(id = R.drawable.ic_monre_menu),
                        contentDescription = null,
                        tint = CustomColorPalette.onPrimary
                    )
            }

        }
        // Remembered so the animated value survives recompositions and each new animation
        // continues from where the last one stopped.
        val animatable = remember {
            Animatable(0f)
        }
        // Keyed on menu visibility, so each toggle cancels the running animation and starts a
        // default tween, 300ms long, from the current value. A quick second tap therefore reverses
        // the animation midway. Each frame goes through the RealEstateMenuWidthUpdate block, which
        // is given widthUpdate.
        LaunchedEffect(showMenuBar.value) {
            if (showMenuBar.value) {
                animatable.animateTo(1f, animationSpec = tween(), block = RealEstateMenuWidthUpdate(widthUpdate))
            } else {
                animatable.animateTo(0f, animationSpec = tween(), block = RealEstateMenuWidthUpdate(widthUpdate))
            }
        }

    }
}
