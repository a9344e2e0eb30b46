/*
 * Compose UI tests walk the demo app from the home screen into each domain and into the screens
 * that launch the support SDK. The Firebase rule runs first so that the app's Firebase setup is in
 * place before the Compose rule starts MainActivity on a fixed-size phone configuration. Clicks go
 * by visible text through the semantics click action, then settle advances both the Compose clock
 * and the main looper. After each SDK launch, assertApplied reads the theme and language left in
 * DeskCommonUtil and then clears the language. The settings test and the SelectTheme table check
 * the choices stored in "settingsState" and the style picked for each colour and font.
 */
package com.zoho.desk.supportez

import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import com.zoho.desk.asap.activities.DeskNavigationActivity
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.supportez.repository.SharedPreferenceRepository
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DemoAppTest {
    /**
     * Order 0 makes this rule's setup run before the activity rule below.
     */
    @get:Rule(order = 0)
    val firebase = FirebaseInitRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Matches clickable nodes whose role is Button, used to reach icon-only buttons that have no
     * text.
     */
    private val button = hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    private fun prefs(name: String) = rule.activity.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * index picks among several nodes with the same text; the scroll is tried and any failure
     * ignored, since not every node sits in a scrollable parent.
     */
    private fun click(text: String, index: Int = 0) {
        val node = rule.onAllNodesWithText(text)[index]
        runCatching { node.performScrollTo() }
        node.performSemanticsAction(SemanticsActions.OnClick)
        settle()
    }

    /**
     * Dismisses the home hint, picks a domain and accepts its intro; the intro's flag must then
     * read false, because a missing key falls back to true and fails the check.
     */
    private fun open(domain: String, intro: String) {
        click("Choose a domain to explore")
        click(domain)
        click("Got it")
        assertFalse(prefs("introState").getBoolean(intro, true))
    }

    /**
     * Compose animations follow the test clock and posted work follows the looper, so both move by
     * 2000 ms before the rule waits for idle.
     */
    private fun settle() {
        rule.mainClock.advanceTimeBy(2000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        rule.waitForIdle()
    }

    private fun back() {
        // Back goes through the activity's dispatcher on the UI thread.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    /**
     * Each domain launches with its own style and, unless the language is changed, "en-GB";
     * clearing the language afterwards keeps the next check from passing on a value left by this
     * one.
     */
    private fun assertApplied(style: Int, language: String = "en-GB") {
        assertEquals(language, DeskCommonUtil.getInstance().language)
        assertEquals(style, DeskCommonUtil.getInstance().currentTheme)
        DeskCommonUtil.getInstance().setLanguage(null)
    }

    private fun openDrawer(item: String) {
        // A rightward swipe from the edge of the screen opens the navigation drawer.
        rule.onRoot().performTouchInput { swipeRight() }
        rule.waitForIdle()
        click(item)
    }

    @Test
    fun homeFabOpensPortalHome() {
        click("Choose a domain to explore")
        // After the hint is dismissed, the first Button-role node on the home screen launches the
        // portal home with the default light theme.
        rule.onNode(button).performClick()
        rule.waitForIdle()
        assertApplied(R.style.deskTheme_Light)
        assertEquals(DeskNavigationActivity::class.java.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
    }

    @Test
    fun travelScreenRaisesTicketAndOpensItsMenu() {
        open("Travel & Holidays", "travelHoliday")
        click("Raise Ticket")
        assertApplied(R.style.AsapRed)
        openDrawer("SDK customization")
        rule.onNodeWithText("Choose Color").assertExists()
        back()
        openDrawer("Choose industry")
        rule.onNodeWithText("Choose a domain").assertExists()
    }

    @Test
    fun travelDetailBooksAndChats() {
        open("Travel & Holidays", "travelHoliday")
        click("Handmade pasta class")
        // The detail screen shows the price of the activity that was tapped.
        rule.onNodeWithText("$80").assertExists()
        click("Book now")
        assertApplied(R.style.AsapRed)
        click("Ask an agent")
        assertApplied(R.style.AsapRed)
    }

    @Test
    fun medicalScreenOpensDetailAndMenu() {
        open("Medical & Hospital", "medicalHospital")
        click("Ask community")
        assertApplied(R.style.AsapGreen)
        click("Know more")
        rule.onNodeWithText("Dr. Emma Wilson").assertExists()
        click("Book an appointment")
        assertApplied(R.style.AsapGreen)
        back()
        click("Customize")
        rule.onNodeWithText("Choose Color").assertExists()
    }

    @Test
    fun realEstateDetailShowsTheChosenProperty() {
        open("Real Estate", "realEstate")
        click("2 BHK apartment")
        listOf("$93,000", "1850 sq.ft", "New York").forEach { rule.onNodeWithText(it).assertExists() }
        // "Reach us" appears twice; index 1 picks the second.
        click("Reach us", 1)
        assertApplied(R.style.AsapDarkBlue)
    }

    @Test
    fun realEstateMenuOpensKnowledgeBaseAndCustomization() {
        open("Real Estate", "realEstate")
        // The real-estate screen's first Button-role node opens its menu.
        rule.onAllNodes(button)[0].performSemanticsAction(SemanticsActions.OnClick)
        settle()
        click("Agreement")
        assertApplied(R.style.AsapDarkBlue)
        click("Customize")
        rule.onNodeWithText("Choose Color").assertExists()
    }

    @Test
    fun settingsAndLanguageAreStoredAndShownAgain() {
        open("Travel & Holidays", "travelHoliday")
        openDrawer("SDK customization")
        click("Font family")
        click("Lato")
        click("Language")
        click("German")
        // The second toggle maps to the stored "community" flag, which ends up false.
        rule.onAllNodes(isToggleable())[1].performScrollTo().performClick()
        assertEquals("Lato", prefs("settingsState").getString("font", null))
        assertEquals("German", prefs("settingsState").getString("language", null))
        assertFalse(prefs("settingsState").getBoolean("community", true))
        back()
        openDrawer("SDK customization")
        // Reopening the settings screen shows the stored font and language and the community
        // toggle still off.
        listOf("German", "Lato").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onAllNodes(isToggleable())[1].assertIsOff()
        back()
        rule.onRoot().performTouchInput { swipeLeft() }
        click("Raise Ticket")
        // Red from the travel domain combined with Lato gives AsapRedLato, and German is applied
        // as "de".
        assertApplied(R.style.AsapRedLato, "de")
    }

    @Test
    fun selectThemePicksTheStyleOfEachColourAndFont() {
        // The view model is built straight on the settings preferences, with no screen involved.
        val viewModel = SdkCustomizationViewModel(SharedPreferenceRepository(prefs("settingsState")))
        // Five colours by two fonts: Roboto gives each colour's base style and Lato its Lato
        // variant, with #4D33EE and Roboto mapping to deskTheme_Light; the pair is used as the
        // failure message.
        mapOf(
            ("#4D33EE" to "Roboto") to R.style.deskTheme_Light, ("#4D33EE" to "Lato") to R.style.AsapLato,
            ("#FF5A5F" to "Roboto") to R.style.AsapRed, ("#FF5A5F" to "Lato") to R.style.AsapRedLato,
            ("#4975F6" to "Roboto") to R.style.AsapDarkBlue, ("#4975F6" to "Lato") to R.style.AsapDarkBlueLato,
            ("#01C394" to "Roboto") to R.style.AsapGreen, ("#01C394" to "Lato") to R.style.AsapGreenLato,
            ("#0FCAE6" to "Roboto") to R.style.AsapBlue, ("#0FCAE6" to "Lato") to R.style.AsapBlueLato,
        ).forEach { (choice, style) -> assertEquals("$choice", style, viewModel.SelectTheme(choice.first, choice.second)) }
    }
}
