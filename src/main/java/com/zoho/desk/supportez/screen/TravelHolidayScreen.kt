/*
 * Builds the travel-themed home screen in Compose. TravelHolidayScreen reads LiveData from
 * SdkCustomizationViewModel and TravelHolidayViewModel, wraps the SDK launches in coroutine
 * lambdas, and passes them down to a Scaffold with a docked message FAB, a bottom bar with a
 * cutout, a drawer and TravelHolidayContent. The content is a fixed-height Box that stacks a
 * gradient, a header image, a column of topic cards, experience rows and stay thumbnails, then a
 * dot indicator and an image pager on top. Every experience, stay and rating is read by index from
 * Data.travelHolidayData. While the intro flag is true, a dark overlay covers the whole Scaffold,
 * and its dismiss action gets the preferences and the view model.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import android.content.SharedPreferences
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Colors
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FabPosition
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel as composeViewModel
import androidx.navigation.NavHostController
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.desk.supportez.IntroComponent
import com.zoho.desk.supportez.PoweredByTexts
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.currentTheme
import com.zoho.desk.supportez.ui.theme.Theme
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel
import com.zoho.desk.supportez.viewmodels.TravelHolidayViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.annotation.DrawableRes
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.CoroutineScope
import com.zoho.desk.supportez.ui.theme.shapes
import androidx.compose.material.TopAppBar
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.clickable
import androidx.compose.material.BottomAppBar
import androidx.compose.ui.draw.clip
import com.zoho.desk.supportez.repository.Data
import com.zoho.desk.supportez.ui.theme.robotoRegularFont

@ExperimentalMaterialApi
@ExperimentalAnimationApi
@Composable
fun TravelHolidayScreen(
    navController: NavHostController,
    prefs: SharedPreferences,
    viewModel: SdkCustomizationViewModel,
    CustomColorPalette : Colors
) {
    // composeViewModel returns the TravelHolidayViewModel scoped to the current
    // ViewModelStoreOwner, so the same instance and its isFirst LiveData survive recomposition.
    val travelHolidayViewModel = composeViewModel<TravelHolidayViewModel>()
    // Until isFirst emits, the state falls back to the stored "travelHoliday" preference, which
    // defaults to true when the key is absent. On a first launch the intro overlay therefore shows
    // from the first frame.
    val isIntroFirst = travelHolidayViewModel.isFirst.observeAsState(prefs.getBoolean("travelHoliday",true))
    // This global assignment runs during composition, so every recomposition of this screen sets
    // the travel theme again.
    currentTheme = Theme.TravelHoliday

    val systemUiController = rememberSystemUiController()
    // SideEffect runs after each successful composition, so the status bar color follows any
    // change to CustomColorPalette.primaryVariant.
    SideEffect {
        systemUiController.setStatusBarColor(
            CustomColorPalette.primaryVariant,
        )
    }

    val scaffoldState = rememberScaffoldState()
    val scrollStateMain = rememberScrollState()

    // CircleShape is a RoundedCornerShape at 50 percent, so it satisfies TravelFab's parameter
    // type. It is also passed to the bottom bar as the cutout shape, so the cutout matches the FAB
    // outline.
    val roundedCornerShape = CircleShape
    // Four drawable ids. The array size sets both the pager's page count and the number of
    // indicator dots, so the two stay in step when images are added or removed.
    val lst = arrayOf(R.drawable.shifaaz_shamoon_qtbv_8p_ksk_unsplash_1travelimages, R.drawable.image_4,
        R.drawable.resort4, R.drawable.resort5
    )
    // The pager opens on the second of the four images, so DotsIndicator highlights index 1 on the
    // first frame.
    val pagerState = rememberPagerState(initialPage = 1)



    // The local context must be an Activity itself for this cast to succeed. The Activity is
    // handed to the home and ticket launch blocks.
    val activity  = LocalContext.current as Activity

    // The State holders themselves, not their current values, go to the launch blocks below.
    val chatState = viewModel.chatState.observeAsState()
    val knowledgeBaseState = viewModel.knowledgeBaseState.observeAsState()
    val commmunityState = viewModel.commmunityState.observeAsState()
    val ticketsState = viewModel.ticketsState.observeAsState()
    val languageState = viewModel.languageState.observeAsState()
    val themeState = viewModel.themeStateTravel.observeAsState()
    val fontState = viewModel.fontState.observeAsState()

    // The scope is tied to this composition. Jobs started by sdkPortal, sdkHome and sdkTicket are
    // cancelled if the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Each call starts a new coroutine that runs the customization block built from the language,
    // theme and font states, and returns its Job.
    val sdkPortal = {
        coroutineScope.launch(
            block = ApplyTravelSdkCustomization(languageState, viewModel, themeState, fontState)
        )
    }

    // The home launcher gets sdkPortal as well as the feature states and the Activity, so the home
    // block can start a customization launch itself.
    val sdkHome = {
        coroutineScope.launch(
            block = TravelSdkHomeLaunch(sdkPortal,chatState,ticketsState,
                knowledgeBaseState, commmunityState,
                activity)
        )
    }

    // The ticket launcher needs only sdkPortal and the Activity. TravelHolidayContent calls it
    // from two places: the annotated text and the "Raise Ticket" link.
    val sdkTicket = {
        coroutineScope.launch(block = TravelSdkTicketLaunch(sdkPortal,activity))
    }


    // The outer Box lets the intro Card below use matchParentSize and be drawn over the entire
    // Scaffold, including its bars and FAB.
    Box(modifier = Modifier.fillMaxSize()) {

    // Because the FAB is docked at the end, it sits in the bottom bar's cutout. The drawer holds
    // TravelMenu, which also receives sdkHome.
    Scaffold(
        scaffoldState = scaffoldState,
        bottomBar = { TravelBottomBar(roundedCornerShape,false, navController,CustomColorPalette)},
        floatingActionButton = {
            TravelFab(roundedCornerShape,CustomColorPalette,remember(isIntroFirst, sdkHome) {
                // The FAB action is remembered and rebuilt only when isIntroFirst or sdkHome
                // changes. It receives the intro State so it can act on the current intro flag.
                TravelFabHomeAction(sdkHome, isIntroFirst)
            })
        },
        floatingActionButtonPosition = FabPosition.End,
        isFloatingActionButtonDocked = true,
        drawerContent = {
            TravelMenu(navController,sdkHome,CustomColorPalette)
        },
        drawerShape = RectangleShape,
        drawerBackgroundColor = CustomColorPalette.onPrimary,
        drawerScrimColor = Color.Black.copy(alpha = 0.40f),
        content = {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // Only the intro flag's value is passed, so this content recomposes whenever the
                // overlay appears or disappears.
                TravelHolidayContent(
                    scaffoldState,
                    isIntroFirst.value,
                    scrollStateMain,
                    pagerState,
                    lst,
                    navController,
                    CustomColorPalette,
                    sdkTicket,
                )



                // Aligned to the bottom of the content Box. Box stacks its children, so the 82dp
                // Spacer doesn't push the powered-by texts; it only gives this Box a minimum
                // height.
                Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                    PoweredByTexts(Alignment.Start)
                    Spacer(Modifier.height(82.dp))
                }
            }


        }
    )

    // Drawn after the Scaffold in the same Box, so it lies on top while the flag is true. The card
    // is black at 80 percent alpha.
    if(isIntroFirst.value){
        Card(modifier = Modifier.matchParentSize(),backgroundColor = Color.Black.copy(alpha = 0.80f)) {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The hamburger and logo icons here repeat the top bar's layout under the dark
                // overlay. The arrow beside them points at the menu.
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Box(modifier = Modifier.padding(start = 3.dp, top=7.dp),contentAlignment = Alignment.TopStart) {
                        Icon(painter = painterResource(id = R.drawable.ic_humburger_menu), contentDescription = null,modifier = Modifier.padding(15.dp),tint = CustomColorPalette.onPrimary)
                        Icon(painter = painterResource(id = R.drawable.ic_group_66travelholidaysun), contentDescription = null,modifier = Modifier.padding(start = 22.dp, top = 6.5.dp),tint = Color.Unspecified)
                    }

                    Icon(painter = painterResource(id = R.drawable.ic_intro_arrow_left), contentDescription = null,modifier = Modifier.padding(top = 25.dp, end = 10.dp),tint= Color.Unspecified)
                }


                // The overlay's intro card is shifted by the TravelIntroShiftUp layer block. Its
                // click runs the dismiss action built from the preferences and the view model.
                IntroComponent(
                    Modifier
                        .padding(start = 20.dp)
                        .align(
                            Alignment.CenterHorizontally
                        )
                        .graphicsLayer(TravelIntroShiftUp),
                    TravelIntroDismissAction(prefs, travelHolidayViewModel),
                )


            }
        }

    }


}
}

/**
 * Lays out the screen body inside an 800dp Box. Box children draw in order, so the
 * HorizontalPager, declared last, draws over the header image and the column, starting 57dp from
 * the top.
 */
@ExperimentalMaterialApi
@Composable
private fun TravelHolidayContent(
    scaffoldState: ScaffoldState,
    isIntroFirst: Boolean,
    scrollStateMain: ScrollState,
    pagerState: PagerState,
    lst: Array<Int>,
    navController: NavHostController,
    colors: Colors,
    sdkTicket: () -> Job
) {
    // This scope is separate from the screen's one and is used by the pager pages and the stay
    // thumbnails to run their navigation actions.
    val coroutineScope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(ScreenSizes.Large),
        contentAlignment = Alignment.TopStart,

        ) {
        // vertical gradient background
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(ScreenSizes.Large)
            .background(
                Brush.verticalGradient(
                    0.0f to Color.Transparent,
                    0.1f to Color.Transparent,
                    0.2f to Color.Transparent,
                    0.3f to Color.Transparent,
                    0.55f to colors.surface.copy(alpha = 0.5f),
                    0.7f to colors.surface.copy(alpha = 0.8f),
                    0.79f to colors.surface,
                    0.9f to colors.surface.copy(),
                    1.0f to colors.surface
                )
            )
        )


        // FillWidth scales the header image to the Box width, and fillMaxHeight caps it at the
        // Box's 800dp.
        Image(
            painter = painterResource(id = R.drawable.header_with_highlights), contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(), contentScale = ContentScale.FillWidth)


        Column(modifier = Modifier.fillMaxWidth()) {
            // The intro flag is passed on so the top bar's menu button stays disabled while the
            // overlay is shown.
            TravelTopAppBar(scaffoldState, isIntroFirst, navController, colors)
            CollapsingBar(colors)

            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Only 76 percent of the row width is used for this column, which holds
                        // the intro card, the heading and the scrolling list.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth(0.76f), verticalArrangement = Arrangement.Top

                        ) {
                            // The inline intro card appears only once the overlay's flag is false.
                            // Its click handler comes from TravelIntroCardNoOpClick.
                            if(!isIntroFirst)
                            IntroComponent(
                                modifier = Modifier
                                    .fillMaxWidth(0.75f)
                                    .heightIn(max = 186.dp),
                                onClick = TravelIntroCardNoOpClick
                            )
                            Text(
                                modifier = Modifier.padding(start = 12.dp, bottom = 14.dp),
                                text = "Other Topics",
                                color = colors.onSurface,

                                textAlign = TextAlign.Start,
                                fontSize = 20.sp,
                            )

                            // The scroll state is created in TravelHolidayScreen, so the list
                            // position survives recompositions of this content.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(start = 7.dp, end = 10.dp)
                                    .verticalScroll(scrollStateMain),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // These cards take their colors from MaterialTheme.colors
                                    // rather than the palette passed in as colors.
                                    MainCard(
                                        MaterialTheme.colors.secondary,
                                        R.drawable.ic_group_92,
                                        "TOP VISITED PLACES"
                                    )
                                    MainCard(
                                        MaterialTheme.colors.primaryVariant,
                                        R.drawable.ic_bookings,
                                        "BOOKINGS"
                                    )
                                }

                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    MainCard(MaterialTheme.colors.primary, R.drawable.ic_group_91_1, "VISAS")
                                    MainCard(
                                        MaterialTheme.colors.secondaryVariant,
                                        R.drawable.ic_top_tours_big,
                                        "TOP TOURS"
                                    )
                                }

                                // The range 4..6 is inclusive, so three experience rows are drawn.
                                // Data.travelHolidayData needs at least seven entries, and the row
                                // reads its title, price and rating by the same index.
                                for (index in 4..6) {
                                    TopRatedExperiencesContents(Data.travelHolidayData[index].image, index, navController, colors)
                                }
                                // Each StayImage takes weight 1f, so the two stays here split the
                                // row in half. The next row splits three ways. Index 11 requires
                                // at least twelve entries in Data.travelHolidayData.
                                Row(modifier = Modifier.fillMaxWidth()) {
                                    StayImage(7, OpenStay7Detail(coroutineScope, navController))
                                    StayImage(8, OpenStay8Detail(coroutineScope, navController))
                                }
                                Row(modifier = Modifier.fillMaxWidth()) {
                                    StayImage(9, OpenStay9Detail(coroutineScope, navController))
                                    StayImage(10, OpenStay10Detail(coroutineScope, navController))
                                    StayImage(11, OpenStay11Detail(coroutineScope, navController))
                                }

                                // A rounded white card at 30 percent alpha that holds the update
                                // image and the two ways to raise a ticket.
                                Card(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight()
                                        .padding(bottom = 30.dp),
                                    backgroundColor = Color.White.copy(alpha = 0.3f),
                                    shape = RoundedCornerShape(30.dp)
                                ) {


                                    Column(
                                        modifier = Modifier.fillMaxSize(),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {

                                        Image(
                                            painter = painterResource(id = R.drawable.new_update),
                                            contentDescription = null,
                                            modifier = Modifier
                                                .heightIn(max = 350.dp)
                                                .padding(18.dp)
                                        )

                                        Spacer(Modifier.height(19.dp))

                                        // Only the styled "support center " span carries the
                                        // ADDRESS annotation. Taps on the plain text before or
                                        // after it do nothing, and the annotation's value is never
                                        // read.
                                        val text = buildAnnotatedString {

                                            append("You can contact our\n")


                                            withStyle(
                                                style = SpanStyle(
                                                    color = Color(0xFF2C86E9),
                                                    fontWeight = FontWeight(800)
                                                )
                                            ) {


                                                // The annotation is pushed inside withStyle and
                                                // popped before the style block closes, so its range
                                                // matches the blue bold span.
                                                pushStringAnnotation(
                                                    tag = "ADDRESS",
                                                    annotation = "dhfbdgf urladd"

                                                )

                                                append("support ")
                                                append("center ")

                                                pop()


                                            }

                                            append("for more information.")

                                        }

                                        // ClickableText reports the tapped character offset.
                                        // Passing the same offset as start and end returns only
                                        // annotations that cover that character.
                                        ClickableText(text = text, style =
                                        TextStyle(
                                            fontFamily = fontFamily(),
                                            textAlign = TextAlign.Center,
                                            fontWeight = FontWeight.Normal,
                                            fontSize = 12.sp,
                                            lineHeight = 22.sp,
                                            letterSpacing = 0.23.sp,
                                            color = colors.onSurface.copy(alpha = 0.8f)

                                        ), onClick = {

                                            text.getStringAnnotations(tag = "ADDRESS", it, it)
                                                .firstOrNull()?.let {
                                                    // The Job returned by sdkTicket is not kept. The
                                                    // launch runs in the screen's scope.
                                                    sdkTicket()
                                                }


                                        })

                                        Spacer(Modifier.height(13.dp))

                                        // A second ticket entry point that calls the same launcher
                                        // as the annotated text.
                                        ContextText(tag = "Raise Ticket", colors = colors) {
                                            sdkTicket()
                                        }
                                        Spacer(Modifier.height(13.dp))


                                    }
                                }
                            }
                        }
                    }
                }

            }


        }

        // Box children stack at TopStart, so the dots place themselves using their own 285dp top
        // padding.
        Spacer(Modifier.padding(top = 170.dp))
        // Reading pagerState.currentPage here makes the dots recompose on every page change. For
        // example, swiping from page 1 to page 2 moves the highlight one dot right.
        DotsIndicator(
            totalDots = lst.size,
            selectedIndex = pagerState.currentPage,
            selectedColor = colors.onSurface
        )

        // The pager is aligned to the top center and inset 57dp. It shows one page per drawable,
        // with no content padding or item spacing.
        HorizontalPager(
            modifier = Modifier
                .align(
                    Alignment.TopCenter
                )
                .padding(top = 57.dp)
                .fillMaxWidth(),

            count = lst.size,
            state = pagerState,
            contentPadding = PaddingValues(0.dp),
            itemSpacing = 0.dp,

            ) { page ->
            TravelPagerImage(lst, coroutineScope, navController)(this, page)

        }

    }

}

/**
 * The message FAB is a button showing an icon above a label. Its colors come from the palette and
 * its click action comes from the caller.
 */
@ExperimentalMaterialApi
@Composable
fun TravelFab(
    roundedCornerShape: RoundedCornerShape,
    colors : Colors,
    onClick: () -> Unit
) {
    // The first two elevation values are both 2dp, so pressing the button doesn't raise it any
    // further.
    FloatingActionButton(
        onClick = onClick,
        backgroundColor = colors.primary,
        contentColor = colors.onPrimary,
        shape = roundedCornerShape,
        elevation = FloatingActionButtonDefaults.elevation(2.dp,2.dp,0.dp),
    ) {
        Column(
            modifier = Modifier.padding(4.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                modifier = Modifier
                    .size(25.dp),
                painter = painterResource(id = R.drawable.ic_messaging),
                contentDescription = null,
                tint = colors.onPrimary
            )
            Text(
                text = "Message",
                color = colors.onPrimary,
                fontFamily = fontFamily(),
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center,
                fontStyle = FontStyle.Normal,
                fontSize = 12.sp
            )
        }

    }


}

/**
 * Draws the bottom bar over a transparent-to-opaque gradient so content fades out behind it.
 * isTravel picks onPrimary as the end color; otherwise background is used. The screen passes
 * false.
 */
@Composable
fun TravelBottomBar(
    roundedCornerShape: Shape,
    isTravel: Boolean,
    navController: NavHostController,

    colors : Colors
) {
    Surface(
        color = Color.Transparent,
        modifier = Modifier.fillMaxWidth(),
        contentColor = Color.Unspecified,
        elevation = 0.dp
    ) {

        // The 0.0 to 0.4 stops are fully transparent whichever branch is taken. Only the 0.7 and
        // 1.0 stops depend on isTravel.
        Box(
            modifier = Modifier.background(
                Brush.verticalGradient(
                    0.0f to Color.White.copy(alpha = 0.0f),
                    0.17f to if(isTravel) Color.White.copy(alpha = 0.0f) else Color.White.copy(alpha = 0.0f),
                    0.4f to if(isTravel) Color.White.copy(alpha = 0.0f) else Color.White.copy(alpha = 0.0f),
                    0.7f to if(isTravel) colors.onPrimary.copy(alpha = 0.7f) else colors.background.copy(alpha = 0.7f),
                    1.0f to if(isTravel) colors.onPrimary else colors.background,
                )
            ), contentAlignment = Alignment.BottomCenter
        ) {
            // The 60dp image sits 8dp above the bottom of the gradient Box, behind the navigation
            // bar drawn next.
            Image(
                painter = painterResource(id = R.drawable.subtract),
                contentDescription = null,
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .fillMaxWidth()
                    .height(60.dp)
                    .align(Alignment.BottomCenter),
            )

            BottomNavigation(
                roundedCornerShape, isTravel, navController, colors
            )


        }
    }
}

/**
 * Shows a centred title and description, styled h4 and body2, with palette colors and fixed line
 * heights.
 */
@Composable
private fun HeaderComponent(name: String, desc: String, colors: Colors) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = name, modifier = Modifier
                .padding(top = 49.dp)
                .align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.h4.copy(
                color = colors.onSecondary,
                lineHeight = 30.sp,
            )
        )
        Text(
            text = desc, modifier = Modifier
                .padding(top = 8.dp, bottom = 18.dp)
                .align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.body2.copy(
                color = colors.secondary,
                lineHeight = 20.sp,
            )
        )
    }
}


/**
 * A bottom app bar whose cutout uses the given shape, so a docked FAB of the same shape fits into
 * it. Only the home icon responds to taps.
 */
@Composable
fun BottomNavigation(
    shape: Shape,
    isHome: Boolean = true,
    navController: NavHostController,
    CustomColorPalette: Colors
) {
    BottomAppBar(
        backgroundColor = CustomColorPalette.onPrimary,
        cutoutShape = shape,
        elevation = 5.dp,
    ) {
        // clip comes before clickable, so the ripple is circular. The padding after clickable adds
        // 15dp on each side to the touch area.
        Icon(
            painter = painterResource(R.drawable.ic_group_10home),
            contentDescription = null,
            tint = CustomColorPalette.primary,
            modifier = Modifier
                .padding(start = 8.dp)
                .clip(
                    CircleShape
                )
                .clickable(
                    onClick = TravelBottomBarHomeAction(isHome, navController)
                )
                .padding(15.dp)

        )
        // The union and people icons are spaced 83dp apart and have no click handler.
        Icon(
            painter = painterResource(R.drawable.ic_union),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.padding(start = 83.dp)
        )
        Icon(
            painter = painterResource(R.drawable.ic_unionpeople),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.padding(start = 83.dp)
        )
    }
}

/**
 * The shared 800dp height for the content Box and its gradient. Changing it moves where the
 * gradient becomes opaque.
 */
object ScreenSizes {
    val Large = 800.dp
}

/**
 * Every text in this screen that sets a font family uses the Roboto regular family.
 */
private fun fontFamily() = robotoRegularFont

@Composable
private fun MainCard(color: Color, icon: Int, name: String) {
    // A fixed 150 by 100dp card with 6dp of outer padding. Two of them per row are spread with
    // SpaceBetween.
    Card(modifier = Modifier.padding(6.dp).size(width = 150.dp, height = 100.dp), backgroundColor = color, shape = RoundedCornerShape(12.dp)) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.SpaceBetween) {
            Icon(painter = painterResource(id = icon), contentDescription = null, tint = Color.White)
            Text(text = name, color = Color.White, fontFamily = fontFamily(), fontWeight = FontWeight.W600, fontSize = 12.sp)
        }
    }
}

@Composable
private fun ContextText(tag: String, colors: Colors, onClick: () -> Unit) {
    // clickable comes before padding, so the 8dp padding is part of the tap area.
    Text(
        text = tag,
        modifier = Modifier.clickable(onClick = onClick).padding(8.dp),
        color = colors.primary,
        fontFamily = fontFamily(),
        fontWeight = FontWeight.W600,
        fontSize = 14.sp
    )
}

@Composable
private fun DotsIndicator(totalDots: Int, selectedIndex: Int, selectedColor: Color) {
    // The 285dp top padding places the dots below the pager images within the content Box.
    Row(modifier = Modifier.padding(top = 285.dp).fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        for (index in 0 until totalDots) {
            // Each dot is 8dp plus 3dp of padding on every side, so each takes 14dp; four pages
            // give a 56dp row. The selected dot is drawn at full color and the rest at 30 percent
            // alpha. An out-of-range index highlights none.
            Box(
                modifier = Modifier
                    .padding(3.dp)
                    .size(8.dp)
                    .background(if (index == selectedIndex) selectedColor else selectedColor.copy(alpha = 0.3f), CircleShape)
            )
        }
    }
}

// A top-rated stay of Data.kt as a tappable picture sharing its row with the others.
@Composable
private fun RowScope.StayImage(index: Int, onClick: () -> Unit) {
    // The weight modifier needs the RowScope receiver. clickable comes last, so the 4dp padding
    // around the picture isn't part of the tap area. Crop fills the 110dp height.
    Image(
        painter = painterResource(id = Data.travelHolidayData[index].image),
        contentDescription = null,
        modifier = Modifier.weight(1f).height(110.dp).padding(4.dp).clickable(onClick = onClick),
        contentScale = ContentScale.Crop
    )
}

/**
 * One experience row: the picture on the left and the rating, title and price on the right, all
 * read from Data.travelHolidayData by index.
 */
@Composable
internal fun TopRatedExperiencesContents(
    @DrawableRes image: Int,
    index: Int,
    navController: NavHostController,
    colors: Colors
) {
    // Each row has its own scope, so a pending open is cancelled if this row leaves composition.
    val coroutineScope: CoroutineScope = rememberCoroutineScope()

    // The padding comes before the shadow, so the shadow and white background sit inside the 16dp
    // margins. The row height stays between 130 and 145dp.
    val modifier = Modifier
        .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
        .shadow(4.dp)
        .fillMaxWidth()
        .heightIn(min = 130.dp, max = 145.dp)
        .background(colors.onPrimary)
        .clickable {
            // Opens the selected experience from a coroutine
            coroutineScope.launch(block = OpenTopRatedExperienceDetail(navController, index))
        }

    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        // The picture takes 36.5 percent of the row width and its full height. The text column
        // fills the rest.
        Image(
            modifier = Modifier
                .fillMaxWidth(0.365f)
                .fillMaxHeight(),
            painter = painterResource(image),
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            RatingComponent(modifier = Modifier.padding(start = 21.dp, top = 16.dp), index, colors)
            Text(
                modifier = Modifier.padding(start = 21.dp, top = 6.dp, bottom = 3.dp),
                text = stringResource(id = Data.travelHolidayData[index].title),
                style = MaterialTheme.typography.body2.copy(color = colors.onSecondary, fontSize = 16.sp)
            )
            // The literal "num" in the price resource is replaced with the entry's price. For
            // example, a resource text of "$num" with a price of 120 becomes "$120".
            val price = stringResource(id = R.string.price_dollar).replace(
                "num",
                Data.travelHolidayData[index].price.toString()
            )
            Text(
                modifier = Modifier
                    .padding(start = 21.dp, bottom = 16.dp)
                    , text = price,
                style = MaterialTheme.typography.caption.copy(color = colors.onSecondary, fontSize = 16.sp, lineHeight = 19.sp)
            )
        }

    }
}

// Rating row: a star icon followed by the rating and user-count labels
// for one travel holiday entry.
@Composable
fun RatingComponent(modifier: Modifier, id: Int, CustomColorPalette: Colors) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // clip comes before background, so the colored box takes the small theme shape. The 4dp
        // padding applied after it insets the star within that box.
        Icon(
            painter = painterResource(R.drawable.ic_vectorstar),
            contentDescription = null,
            modifier = Modifier
                .clip(shapes.small)
                .background(color = CustomColorPalette.secondaryVariant)
                .padding(4.dp)
                .align(alignment = Alignment.CenterVertically),
            tint = Color.Unspecified
        )
        // The rating label uses secondaryVariant, the same color as the star's background, while
        // the user count uses the palette's error color.
        Text(
            text = stringResource(id = Data.travelHolidayData[id].rating),
            modifier = Modifier
                .padding(start = 10.dp)
                .align(alignment = Alignment.CenterVertically),
            style = MaterialTheme.typography.subtitle1.copy(
                color = CustomColorPalette.secondaryVariant,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        )
        Text(
            text = stringResource(Data.travelHolidayData[id].users),
            modifier = Modifier
                .padding(start = 21.dp)
                .align(alignment = Alignment.CenterVertically),
            style = MaterialTheme.typography.body1.copy(
                color = CustomColorPalette.error,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        )

    }
}

/**
 * The top bar shows the title, a menu button that opens the drawer, and a close button. Both
 * buttons run actions in this bar's own coroutine scope.
 */
@ExperimentalMaterialApi
@Composable
fun TravelTopAppBar(
    scaffoldState: ScaffoldState,
    isFirst: Boolean,
    navController: NavHostController,
    CustomColorPalette: Colors
) {
    // Opening the drawer and the close action both take this scope, so they stop if the bar leaves
    // composition.
    val coroutine = rememberCoroutineScope()
    TopAppBar(title = {
        Text(
            text = stringResource(id = R.string.ZPDemo_homeScreen_travel),
            style = MaterialTheme.typography.h1.copy(fontSize = 23.sp, color = CustomColorPalette.onPrimary),
        )
    }, navigationIcon = {
        Icon(
            painter = painterResource(id = R.drawable.ic_humburger_menu),
            contentDescription = null,
            modifier = Modifier
                .clip(CircleShape)
                .clickable(
                    onClick = OpenTravelDrawerAction(coroutine, scaffoldState),
                    enabled = !isFirst
                )
                .padding(15.dp)
                .size(18.dp),
            tint = CustomColorPalette.onPrimary
        )
    }, actions = {
        Icon(painterResource(id = R.drawable.ic_vector_x),
            null,
            Modifier
                .clip(CircleShape)
                .clickable(onClick = TravelTopBarCloseAction(coroutine, navController))
                .padding(15.dp)
                .size(15.dp),
            tint = CustomColorPalette.onPrimary)
    }, backgroundColor = CustomColorPalette.primary)
}
