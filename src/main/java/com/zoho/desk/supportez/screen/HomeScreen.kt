/*
 * Builds the demo app's home screen. It shows a top bar, a scrolling list of three domain cards
 * that each navigate elsewhere, a floating button that starts a support action, and a one-time
 * hint overlay. Home takes its first-run flag from the SharedPreferences key "Home" and then
 * follows HomeViewModel.isFirst; tapping the overlay sets both to false. The per-setting LiveData
 * of SdkCustomizationViewModel is observed and handed to HomeLaunchAction together with the scope
 * and activity. Component1 draws one card and runs navigateAfterDelay on its own coroutine scope
 * when tapped, and ToolBarHome draws the bar.
 */
package com.zoho.desk.supportez.screen

import android.app.Activity
import android.content.SharedPreferences
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Colors
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FabPosition
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.desk.supportez.PoweredByTexts
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.currentTheme
import com.zoho.desk.supportez.ui.theme.Theme
import com.zoho.desk.supportez.ui.theme.shapes
import com.zoho.desk.supportez.viewmodels.HomeViewModel
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel
import kotlinx.coroutines.launch

/**
 * Entry composable of the home route; the palette passed in colors every element here and in the
 * cards and toolbar it creates.
 */
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@Composable
fun Home(
    navController: NavHostController,
    prefs: SharedPreferences,
    viewModel: SdkCustomizationViewModel,
    customColorPalette: Colors
) {

    val homeViewModel = viewModel<HomeViewModel>()

    // Until isFirst emits, the stored preference is the value; a missing key defaults to true, so
    // a fresh install starts with the overlay shown.
    val firstStart by homeViewModel.isFirst.observeAsState(prefs.getBoolean("Home", true))

    // Writes the shared currentTheme each time Home composes, so other code reading it sees
    // Theme.Home while this screen is active.
    currentTheme = Theme.Home

    val systemUiController = rememberSystemUiController()

    // SideEffect runs after every successful composition, so the status bar follows the palette's
    // primaryVariant even when the palette changes.
    SideEffect {
        systemUiController.setStatusBarColor(
            color = customColorPalette.primaryVariant
        )
    }

    val scrollState = rememberScrollState()
    // The composition's context is used as an Activity because HomeLaunchAction takes one.
    val activity = LocalContext.current as Activity

    // These stay State holders rather than values read with by, so HomeLaunchAction gets objects
    // whose current value it can read whenever it runs.
    val chatState = viewModel.chatState.observeAsState()
    val knowledgeBaseState = viewModel.knowledgeBaseState.observeAsState()
    val communityState = viewModel.commmunityState.observeAsState()
    val ticketsState = viewModel.ticketsState.observeAsState()
    val languageState = viewModel.languageState.observeAsState()
    val themeSate = viewModel.themeState.observeAsState()
    val fontState = viewModel.fontState.observeAsState()

    val scope = rememberCoroutineScope()

    Box(modifier = Modifier.fillMaxSize()){
        // The Scaffold and the two later boxes share one parent Box; children drawn later sit on
        // top, which layers the footer text and the overlay over the scaffold.
        Scaffold(
            modifier = Modifier.fillMaxWidth(),
            topBar = { ToolBarHome(CustomColorPalette = customColorPalette) },
            floatingActionButton = {
                FloatingActionButton(
                    onClick = HomeLaunchAction(scope,languageState,viewModel,themeSate,fontState,chatState,ticketsState,knowledgeBaseState, communityState,activity),
                    backgroundColor = customColorPalette.secondary,
                    content = { HomeIconContent(customColorPalette)() }
                )
            },
            floatingActionButtonPosition = FabPosition.End,
            isFloatingActionButtonDocked =  false ,
            content = {
                Column(
                    modifier = Modifier.fillMaxWidth().verticalScroll(scrollState, enabled = !firstStart)
                        .padding( start = 16.dp, top = 30.dp,end = 16.dp, bottom= 5.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    Text(
                        text = stringResource(id = R.string.ZPDemo_homeScreen_title),
                        style = MaterialTheme.typography.h3.copy(color = customColorPalette.onBackground)
                    )

                    Text(
                        text = stringResource(id = R.string.sdk_instruction),
                        style = MaterialTheme.typography.body1.copy(color = customColorPalette.surface),
                        modifier = Modifier.padding(top = 10.dp)
                    )

                    // Each card follows the same pattern: a HomeNavigate function gets the nav
                    // controller and returns the lambda the card calls on tap, plus localized
                    // header and description strings.
                    val contxt = navController
                    val coutxt = stringResource(id = R.string.ZPDemo_homeScreen_travel)
                    val coutxt1 = stringResource(id = R.string.travel_desc)
                    Component1(
                        navigator = HomeNavigateTravel(contxt),
                        header = coutxt,
                        desc = coutxt1,
                        image = R.drawable.shifaaz_shamoon_qtbv_8p_ksk_unsplash_1travelimages ,
                        CustomColorPalette = customColorPalette
                    )

                    // Second card, built the same way as the first, for the medical domain.
                    val contxt2 = navController
                    val coutxt2 = stringResource(id = R.string.medical_hospital)
                    val coutxt3 = stringResource(id = R.string.medical_desc)
                    Component1(
                        navigator = HomeNavigateMedical(contxt2),
                        header = coutxt2,
                        desc = coutxt3,
                        image = R.drawable.shifaaz_shamoon_qtbv_8p_ksk_unsplash_1medicalhospital ,
                        CustomColorPalette = customColorPalette
                    )

                    // Third card, built the same way, for the real estate domain.
                    val contxt4 = navController
                    val coutxt4 = stringResource(id = R.string.real_estate)
                    val coutxt5 = stringResource(id = R.string.real_estate_desc)

                    Component1(
                        navigator = HomeNavigateRealEstate(contxt4),
                        header = coutxt4,
                        desc = coutxt5,
                        image = R.drawable.shifaaz_shamoon_qtbv_8p_ksk_unsplash_1realestate ,
                        CustomColorPalette = customColorPalette
                    )
                    // Extra space at the end of the scroll lets the last card move clear of the
                    // PoweredByTexts box drawn over the bottom edge.
                    Spacer(modifier = Modifier.height(height = 50.dp))
                }
            }
        )
        // Aligned to the bottom centre of the outer Box and drawn after the Scaffold, so it floats
        // above the scrolling content.
        Box(modifier = Modifier.align(Alignment.BottomCenter)) {
            PoweredByTexts(alignment = Alignment.CenterHorizontally)
        }
        // First-run hint overlay; a tap stores the flag and hides it
        if (firstStart) Box(
                modifier = Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.8f)).clickable{
                    // The preference write keeps the overlay hidden on later launches. Updating
                    // the view model changes firstStart now, which removes the overlay and turns
                    // scrolling back on in this composition. Because the overlay fills the parent
                    // and is clickable, it takes every tap until it is dismissed.
                    prefs.edit().putBoolean("Home", false).apply()
                    homeViewModel.isFirst(false)}
                ) {
                        // The icon and message are centred in the dimmed area; the icon is also
                        // centred on its own within the column.
                        Column(modifier = Modifier.align(Alignment.Center),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ){
                            Icon(
                                painter = painterResource(R.drawable.ic_intro_tab_icon),
                                contentDescription = null,
                                modifier = Modifier.padding(bottom = 10.dp).align(Alignment.CenterHorizontally),
                                tint = customColorPalette.onPrimary

                            )
                            Text(
                                text = stringResource(R.string.intro_choose_domain),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.subtitle1.copy(color = customColorPalette.onPrimary, fontSize = 20.sp,lineHeight = 23.sp),

                            )
                        }
                    }
    }
}

/**
 * One card: a bordered image, a header and a description. The whole box is one tap target whose
 * coroutine comes from rememberCoroutineScope. That scope is cancelled when the card leaves
 * composition, so a delayed navigation still pending at that point never runs.
 */
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@Composable
fun Component1(navigator: () -> Unit,header: String, image: Int, desc: String,CustomColorPalette: Colors){

    val scope = rememberCoroutineScope()

    // Padding comes before clickable, so the 30dp gap above the card is not part of the tap area.
    Box(
        modifier = Modifier.padding(top = 30.dp).clickable{ scope.launch { navigateAfterDelay(navigator) }}.fillMaxWidth()
    ){
        Column(verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // The Surface clips the image to shapes.large and draws a 2dp border in the palette's
            // error color around it.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = shapes.large,
                color = CustomColorPalette.background,
                border = BorderStroke(2.dp,CustomColorPalette.error)
            ){
                // FillWidth scales the image to the card's width and keeps its aspect ratio, so
                // the image sets the card's height.
                Image(painter = painterResource(id = image), contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth)
            }
            Text(
                text = header,
                style = MaterialTheme.typography.h3.copy(color = CustomColorPalette.onBackground),
                modifier = Modifier.padding(top = 15.dp, start = 2.dp)
            )
            Text(
                text = desc,
                style = MaterialTheme.typography.body2.copy(color = CustomColorPalette.secondaryVariant),
                modifier = Modifier.padding(top = 10.dp, start = 2.dp)
            )
        }

    }

}

/**
 * Top bar for the home screen: the app caption in onPrimary over the palette's primary color.
 */
@Composable
fun ToolBarHome(CustomColorPalette: Colors){

    TopAppBar(
        title = {
            Text(text = stringResource(id = R.string.app_name_caption),
                style = MaterialTheme.typography.h1.copy(color = CustomColorPalette.onPrimary)
            )
        },
        backgroundColor = CustomColorPalette.primary
        )
}
