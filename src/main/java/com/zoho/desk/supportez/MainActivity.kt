/*
 * Starts the app by registering the device's Firebase push token with the portal SDK, building a
 * settings view model, and drawing the Compose navigation graph. The token request is
 * asynchronous, so push is enabled only when it succeeds, possibly after the UI is already
 * showing. Two separate preference files are used: one backs the view model's repository, the
 * other is handed straight to most screens. AppNavigator maps each route string to a screen and
 * gives every screen the same NavController and view model. Screens move by navigating to these
 * route strings, filling path parameters for a theme or an id.
 */
package com.zoho.desk.supportez

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.zoho.desk.supportez.repository.SharedPreferenceRepository
import com.zoho.desk.supportez.ui.theme.AsapTheme
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel
import com.zoho.desk.supportez.viewmodels.factory.ViewModelProviderFactory
import android.content.SharedPreferences
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.compose.composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.zoho.desk.supportez.screen.Home
import com.zoho.desk.supportez.screen.LanguagesScreen
import com.zoho.desk.supportez.screen.MedicalDetailScreen
import com.zoho.desk.supportez.screen.MedicalHospitalScreen
import com.zoho.desk.supportez.screen.RealEstateDetailScreen
import com.zoho.desk.supportez.screen.RealEstateScreen
import com.zoho.desk.supportez.screen.SdkCustomizationScreen
import com.zoho.desk.supportez.screen.TravelDetailScreen
import com.zoho.desk.supportez.screen.TravelHolidayScreen
import com.zoho.desk.supportez.ui.theme.Theme
import com.zoho.desk.supportez.ui.theme.Themer

class MainActivity : ComponentActivity() {
    @ExperimentalFoundationApi
    @ExperimentalMaterialApi
    @androidx.compose.animation.ExperimentalAnimationApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The completion listener runs later, so enablePush may fire after setContent has already
        // drawn the first screen.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                val token = task.result
                MyApplication.zohoDeskPortalSDKInstnace.enablePush(token)
            })
        // The introState file is passed to the screens as prefs and is kept apart from the
        // settingsState file below.
        val sharedPreferences = getSharedPreferences("introState", Context.MODE_PRIVATE)

        val density = resources.displayMetrics.density

        val preference =  getSharedPreferences("settingsState", Context.MODE_PRIVATE)
        val sharedPreferenceRepository = SharedPreferenceRepository(preference)
        // The viewModels delegate is lazy, so the factory first runs when setContent reads the
        // model, and the factory is how the repository reaches the model's constructor.
        val sdkCustomizationViewModel: SdkCustomizationViewModel by viewModels{
            ViewModelProviderFactory(sharedPreferenceRepository)
        }

        setContent {
            // Dark theme is forced off whatever the system setting is.
            AsapTheme (darkTheme = false) {
                Surface(color = MaterialTheme.colors.background) {
                    AppNavigator(sdkCustomizationViewModel, sharedPreferences)
                }
            }
        }
    }
}

const val home = "Home"
const val travelHoliday = "travelHoliday"
const val medicalHospital = "medicalHospital"
const val realEstate = "realEstate"
/**
 * Braced segments are path arguments: navigating to sdkCustomization/Home sets theme to Home,
 * which the matching composable reads back.
 */
const val sdkCustomization = "sdkCustomization/{theme}"
const val travelDetail = "travelDetail/{id}"
/**
 * Unlike the travel and real estate detail routes, this one takes no id.
 */
const val medicalDetail = "medicalDetail"
const val realEstateDetail = "realEstateDetail/{id}"
const val languages = "languages"

var currentTheme: Theme = Theme.Home

@ExperimentalMaterialApi
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@Composable
fun AppNavigator(viewModel: SdkCustomizationViewModel, prefs: SharedPreferences) {
    val navController = rememberNavController()
    // The home route is the start destination, so the back stack begins with Home.
    NavHost(navController = navController, startDestination = home) {
        composable(home) {
            Home(
                navController,
                prefs,
                viewModel,
                Themer(Theme.Home)
            )
        }

        // The theme argument is required: if it is absent, the !! on the next line throws.
        composable(sdkCustomization) { backStackEntry ->
            val theme = backStackEntry.arguments?.getString("theme")!!
            SdkCustomizationScreen(
                navController,
                viewModel,
                theme,
                Themer(Theme.MedicalHospital)
            )
        }

        composable(languages) {
            // Languages and SDK customization both use the MedicalHospital palette, not a palette
            // of their own.
            LanguagesScreen(navController, viewModel, Themer(Theme.MedicalHospital))
        }

        composable(travelHoliday) {
            TravelHolidayScreen(navController, prefs, viewModel, CustomColorPalette = Themer(
                Theme.TravelHoliday))
        }
        composable(medicalHospital) {
            MedicalHospitalScreen(
                navController,
                prefs,
                viewModel,
                CustomColorPalette = Themer(Theme.MedicalHospital)
            )
        }
        composable(realEstate) {
            RealEstateScreen(navController, prefs, viewModel, CustomColorPalette = Themer(Theme.RealEstate))
        }
        // For travelDetail/3 the id is 3, and a missing id falls back to 0. Non-numeric text still
        // throws from toInt, because the fallback only covers null.
        composable(travelDetail) { backStackEntry ->
            val id = backStackEntry.arguments?.getString("id")?.toInt() ?: 0
            TravelDetailScreen(navController, viewModel, id, CustomColorPalette = Themer(Theme.TravelHoliday))
        }
        composable(medicalDetail) {
            MedicalDetailScreen(navController, viewModel, CustomColorPalette = Themer(Theme.MedicalHospital))
        }
        // Same id parsing as the travel detail route, with the RealEstate palette.
        composable(realEstateDetail) { backStackEntry ->
            val id = backStackEntry.arguments?.getString("id")?.toInt() ?: 0
            RealEstateDetailScreen(navController, viewModel, id, CustomColorPalette = Themer(Theme.RealEstate))
        }
    }
}
