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

class MainActivity : ComponentActivity() {
    @ExperimentalFoundationApi
    @ExperimentalMaterialApi
    @androidx.compose.animation.ExperimentalAnimationApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                val token = task.result
                MyApplication.zohoDeskPortalSDKInstnace.enablePush(token)
            })
        val sharedPreferences = getSharedPreferences("introState", Context.MODE_PRIVATE)

        val density = resources.displayMetrics.density

        val preference =  getSharedPreferences("settingsState", Context.MODE_PRIVATE)
        val sharedPreferenceRepository = SharedPreferenceRepository(preference)
        val sdkCustomizationViewModel: SdkCustomizationViewModel by viewModels{
            ViewModelProviderFactory(sharedPreferenceRepository)
        }

        setContent {
            AsapTheme (darkTheme = false) {
                Surface(color = MaterialTheme.colors.background) {
                    AppNavigator(sdkCustomizationViewModel, sharedPreferences)
                }
            }
        }
    }
}
