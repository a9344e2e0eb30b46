/*
 * Launches the demo app's main activity, with Firebase set up first, and checks the home screen.
 * One test confirms the app runs through MyApplication and shows the domain list and the hint. The
 * other taps the hint, then checks that the "Home" flag in "introState" is stored as false and
 * that the hint is gone.
 */
package com.zoho.desk.supportez

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule(order = 0)
    val firebase = FirebaseInitRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsThroughTheApplicationOnTheHomeScreen() {
        // Holds only because the activity starts through the app's own Application class, not a
        // plain one.
        assertTrue(rule.activity.application is MyApplication)
        listOf("Choose a domain", "Travel & Holidays", "Medical & Hospital", "Real Estate", "Choose a domain to explore")
            .forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun overlayTapStoresTheFlagAndHidesIt() {
        rule.onNodeWithText("Choose a domain to explore").performClick()
        rule.waitForIdle()
        // The flag falls back to true when missing, so false here means the tap stored it.
        assertFalse(rule.activity.getSharedPreferences("introState", Context.MODE_PRIVATE).getBoolean("Home", true))
        rule.onNodeWithText("Choose a domain to explore").assertDoesNotExist()
    }
}
