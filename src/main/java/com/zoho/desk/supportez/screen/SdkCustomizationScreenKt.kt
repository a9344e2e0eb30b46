/*
 * Builds a settings screen that previews and edits SDK appearance and module options held in
 * SdkCustomizationViewModel. SdkCustomizationScreen stacks a small mock app preview, a color
 * picker, font and language rows and module switches in one scrolling column, with PoweredByTexts
 * drawn over its bottom edge. Each section reads the view model's LiveData through observeAsState,
 * so a value posted there recomposes the preview and the controls together. User actions flow back
 * only through view model calls, most of them wrapped by the private helpers at the end. The
 * section string picks which theme LiveData the preview and color picker read, and it is passed as
 * the key when a color is chosen.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Card
import androidx.compose.material.Colors
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavHostController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.desk.supportez.PoweredByTexts
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.utils.Constants
import com.zoho.desk.supportez.currentTheme
import com.zoho.desk.supportez.ui.theme.Theme
import com.zoho.desk.supportez.ui.theme.blackPrimaryText
import com.zoho.desk.supportez.ui.theme.blackSecondaryText
import com.zoho.desk.supportez.ui.theme.divider
import com.zoho.desk.supportez.ui.theme.lightGreenMedical
import com.zoho.desk.supportez.ui.theme.robotoRegularFont
import com.zoho.desk.supportez.ui.theme.sdkbackground
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel

@ExperimentalFoundationApi
@Composable
fun SdkCustomizationScreen(
    navController: NavHostController,
    viewModel: SdkCustomizationViewModel,
    section:String,
    CustomColorPalette:Colors
) {
    // Sets the shared currentTheme to MedicalHospital on every composition, whatever section is
    // passed; the section only chooses which stored color the preview and picker read.
    val theme : Theme=Theme.MedicalHospital
    currentTheme = theme
    val systemUiController = rememberSystemUiController()
    val themeBackground = CustomColorPalette.background
    // SideEffect runs after each successful composition, so the status bar follows
    // CustomColorPalette.background whenever the screen recomposes with a new palette.
    SideEffect {
        systemUiController.setStatusBarColor(themeBackground)
    }
    Scaffold(topBar = { LanguageTopBar(navController,false) }) {
        // The outer Box lets the powered-by text sit on top of the scrolling column instead of
        // taking space inside it.
        Box(modifier = Modifier) {
            Column(
                modifier = Modifier
                    .background(CustomColorPalette.background)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                // The 72dp onPrimary strip and the 291dp preview box are children of the same Box,
                // so the strip sits behind the top of the preview and the preview appears to
                // overlap a header band.
                Box(modifier = Modifier) {
                    Box(
                        modifier = Modifier
                            .background(MaterialTheme.colors.onPrimary)
                            .height(72.dp)
                            .fillMaxWidth()
                    )
                    // The fixed 291dp height also bounds the preview's lazy grid; Compose throws
                    // when a vertically scrolling lazy grid is given unbounded height, as it would
                    // be inside this vertically scrolling column.
                    Box(modifier = Modifier
                        .padding(0.dp)
                        .height(291.dp)
                        .fillMaxWidth(),contentAlignment = Alignment.TopCenter){
                        DemoScreen(viewModel,section)
                    }
                }
                // The three cards are drawn in this order below the preview, and all of them use
                // CustomColorPalette for their card backgrounds.
                ColorSection(viewModel, section,CustomColorPalette)
                FontAndLanguage(navController, viewModel,CustomColorPalette)
                SdkEssentials(viewModel,CustomColorPalette)
            }
            // Aligned to the bottom of the outer Box, this draws over the column rather than
            // scrolling with it; the 40dp bottom padding on the SdkEssentials card leaves space
            // under the last card.
            Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                PoweredByTexts(Alignment.CenterHorizontally)
            }
        }

    }

}

/**
 * Renders a small mock app screen whose title bar takes the color stored for the given section.
 * Section keys that are not listed fall back to the general themeState, and a null LiveData value,
 * as before the first post, falls back to #4D33EE. The chosen string goes through parseColor,
 * which throws on strings it can't read, so every posted value must be in a form it accepts, such
 * as #RRGGBB.
 */
@ExperimentalFoundationApi
@Composable
fun DemoScreen(viewModel: SdkCustomizationViewModel,section: String) {
    // The same section-to-LiveData mapping is repeated in ColorItem; both must list the same keys,
    // or the preview and the picker's selection ring will follow different values.
    val color: State<String?> = when (section) {
        "medicalHospital" -> {
            viewModel.themeStateMedical.observeAsState()
        }
        "realEstate" -> {
            viewModel.themeStateRealEstate.observeAsState()
        }
        "travelHoliday" -> {
            viewModel.themeStateTravel.observeAsState()
        }
        else -> {
            viewModel.themeState.observeAsState()
        }
    }
    Box(
        modifier = Modifier
            .height(291.dp)
            .width(180.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colors.onPrimary)
    ) {
        Column {
            Row(
                modifier = Modifier
                    .height(34.dp)
                    .fillMaxWidth()
                    .background(
                        Color(
                            android.graphics.Color.parseColor(color.value?:"#4D33EE")
                        )
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(painter = painterResource(id = R.drawable.ic_humburger_menu), contentDescription ="menu" ,
                modifier = Modifier.padding(start = 12.dp), tint = Color.White
                )
                Text(
                    "Title",
                    modifier = Modifier.padding(start = 19.dp),
                    color = Color.White,
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.body2.copy(lineHeight = 14.sp)
                )
            }
            // The grid fills the rest of the 291dp box below the 34dp title bar.
            DemoScreenContents()
        }
    }
}

/**
 * Lays out placeholder tiles in two fixed columns after 25dp of top padding; with a single item()
 * call, one tile is shown, in the first column.
 */
@ExperimentalFoundationApi
@Composable
fun DemoScreenContents() {
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxHeight(),
        contentPadding = PaddingValues(top = 25.dp),
        content = {
            item { DemoScreenContentItem() }
        }
    )
}

/**
 * Draws one placeholder tile: a 30dp circle above a 30dp and a 52dp bar, spread evenly through an
 * 80dp column whose bottom 15dp is padding.
 */
@Composable
fun DemoScreenContentItem() {
    Column(
        modifier = Modifier
            .height(80.dp)
            .padding(bottom = 15.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Canvas(
            modifier = Modifier.size(30.dp),
            onDraw = { drawCircle(color = sdkbackground) }
        )
        Box(
            modifier = Modifier
                .height(4.dp)
                .width(30.dp)
                .background(sdkbackground)
                .clip(RoundedCornerShape(10.dp))
        )
        Box(
            modifier = Modifier
                .height(4.dp)
                .width(52.dp)
                .background(sdkbackground)
                .clip(RoundedCornerShape(10.dp))
        )
    }
}

/**
 * Shows a card with a fixed row of five hex colors. Each ColorItem decides for itself whether it
 * is the selected one, so no selection state is kept here.
 */
@Composable
fun ColorSection(viewModel: SdkCustomizationViewModel, section: String,CustomColorPalette: Colors) {
    // Each string is passed unchanged both to parseColor and to the view model, so entries must
    // stay in a form parseColor accepts.
    val colorGrid = listOf("#FF5A5F", "#4D33EE", "#4975F6", "#01C394", "#0FCAE6")
    Card(
        modifier = Modifier
            .padding(start = 8.dp, top = 21.dp, end = 8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp)),
        ) {
        Column(
            modifier = Modifier.background(CustomColorPalette.onPrimary)
        ) {
            Text(
                "Choose Color",
                modifier = Modifier.padding(start = 9.dp, top = 22.dp),
                fontSize = 20.sp,
                style = MaterialTheme.typography.h3.copy(lineHeight = 16.sp)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp, bottom = 20.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                colorGrid.forEach {
                    ColorItem(it, viewModel, section)
                }
            }
        }
    }
}

/**
 * Draws one color choice and stores it for the section when tapped. Selection is found by
 * comparing parsed Color values rather than strings, so a stored #4d33ee still matches #4D33EE in
 * the list. With no stored value, the fallback #4D33EE counts as selected, so that swatch shows
 * the ring on first display.
 */
@Composable
fun ColorItem(color: String, viewModel: SdkCustomizationViewModel, section: String) {

    val theme: State<String?> = when (section) {
        "medicalHospital" -> {
            viewModel.themeStateMedical.observeAsState()
        }
        "realEstate" -> {
            viewModel.themeStateRealEstate.observeAsState()
        }
        "travelHoliday" -> {
            viewModel.themeStateTravel.observeAsState()
        }
        else -> {
            viewModel.themeState.observeAsState()
        }
    }

    if (Color(android.graphics.Color.parseColor(theme.value?:"#4D33EE")) == Color(
            android.graphics.Color.parseColor(
               color
            )
        )
    ) {
        // The selected look is a 54dp white circle with a 2dp ring of the same color around the
        // 41dp swatch, which leaves (54 − 41) / 2 − 2 = 4.5dp of white between the ring and the
        // swatch.
        Box(
            modifier = Modifier
                .size(54.dp)
                .clip(RoundedCornerShape(50))
                .background(Color.White)
                .border(
                    2.dp,
                    Color(android.graphics.Color.parseColor(color)),
                    RoundedCornerShape(50)
                ),
            contentAlignment = Alignment.Center
        ) {
            Canvas(
                modifier = Modifier
                    .size(41.dp)
                    .clickable {
                        // Only the inner 41dp swatch is clickable, and tapping the already
                        // selected color posts it again; the section string goes to the view model
                        // as the key.
                        viewModel.UpdateLanguageOrTheme(
                            color,
                            section
                        )
                    },
                onDraw = { drawCircle(color = Color(android.graphics.Color.parseColor(color))) }

            )
        }
    } else {
        // Unselected swatches are the bare 41dp circle. Because the selected item is 54dp wide and
        // the row uses SpaceAround, the swatch positions shift slightly when the selection moves.
        Canvas(
            modifier = Modifier
                .size(41.dp)
                .clickable {
                    viewModel.UpdateLanguageOrTheme(
                        color,
                        section
                    )
                },
            onDraw = { drawCircle(color = Color(android.graphics.Color.parseColor(color))) }

        )
    }
}

/**
 * Shows the font and language rows in a card and owns the font picker dialog. The dialog flag is
 * remembered local state, so it resets to closed if this composable leaves composition. Picking a
 * font updates the view model but leaves the dialog open; only the cancel text or a dismiss
 * request closes it.
 */
@Composable
fun FontAndLanguage(navController: NavHostController, viewModel: SdkCustomizationViewModel,CustomColorPalette: Colors) {
    val dialog = remember { mutableStateOf(false) }
    val fontOptions = listOf("Roboto", "Lato")
    val languageOption = viewModel.languageState.observeAsState()
    val fontOption = viewModel.fontState.observeAsState()
    // The dialog is composed only while the flag is true, and the flag is set by a tap on the font
    // row.
    if (dialog.value) {
        val colorPrimary = CustomColorPalette.onPrimary
        val properties = DialogProperties(
            dismissOnBackPress = true
        )
        AlertDialog(
            onDismissRequest = {
                dialog.value = false
            },
            buttons = {
                Text(
                    text = stringResource(id = R.string.cancel),
                    color = CustomColorPalette.primary,
                    modifier = Modifier
                        .clickable {
                            fontAndLanguageDismiss(dialog)
                        }
                        .padding(15.dp),
                    style = MaterialTheme.typography.h3.copy(fontSize = 14.sp, lineHeight = 16.sp)
                )
            },
            modifier = Modifier.fillMaxWidth(0.95f),
            text = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        stringResource(id = R.string.choose_font),
                        modifier = Modifier,
                        color = Color.Black,
                        style = MaterialTheme.typography.h1.copy(letterSpacing = 0.15.sp, lineHeight = 24.sp)
                    )
                    Column(
                        modifier = Modifier.padding(top = 20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // A font shows as selected only when the stored fontState equals the
                        // option text exactly, so a stored value that differs in case or spacing
                        // selects neither button.
                        fontOptions.forEach { text ->
                            val selected = fontOption.value == text
                            // The whole row, through selectable, and the RadioButton itself both
                            // call selectFontOption, so a tap anywhere on the row picks the font.
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .selectable(
                                        selected = selected,
                                        onClick = { selectFontOption(viewModel, text) })
                                    .padding(top = 17.dp, bottom = 17.dp)
                            ) {
                                RadioButton(
                                    selected = selected,
                                    onClick = {
                                        selectFontOption(
                                            viewModel,
                                            text
                                        )
                                    },
                                    modifier = Modifier.padding(start = 10.dp),
                                    colors = RadioButtonDefaults.colors(selectedColor = lightGreenMedical)
                                )
                                Text(
                                    text = text,
                                    modifier = Modifier.padding(start = 37.dp),
                                    style = MaterialTheme.typography.body2.copy(
                                        fontSize = 16.sp,
                                        letterSpacing = 0.15.sp,
                                        lineHeight = 24.sp
                                    )
                                )
                            }
                        }
                    }

                }
            },
            backgroundColor = colorPrimary,
            properties = properties,
        )
    }
    Card(
        modifier = Modifier
            .padding(start = 8.dp, top = 16.dp, end = 8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp)),
        ) {
        Column(
            modifier = Modifier.background(CustomColorPalette.onPrimary)
        ) {
            // Each row is skipped while its LiveData has no value, so at first the card can show
            // only the divider.
            fontOption.value?.let {
                // The font row passes the current dialog flag and a setter, so a tap flips the
                // flag: while the dialog is closed the flag is false, and the tap sets it to true.
                FontAndLanguageItem(
                    stringResource(id = R.string.font_family),
                    it,
                    dialog.value,
                    { dialog.value = it })
            }
            Divider(color = divider, thickness = 1.dp)
            languageOption.value?.let {
                // The language row passes no dialog arguments, so a tap on it only navigates to
                // the languages route.
                FontAndLanguageItem("Language", it, null, null, navController)
            }
        }
    }
}

/**
 * Shows a title with the current value beneath it. It acts as a navigation link, a dialog toggle
 * or both, depending on which optional arguments are set, and both actions run on the same tap if
 * both are given.
 */
@Composable
fun FontAndLanguageItem(
    topic: String,
    selection: String,
    dialogValue: Boolean? = null,
    dialogToggle: ((Boolean) -> Unit)? = null,
    navController: NavHostController? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                navController?.navigate("languages")
                // dialogToggle is called only when dialogValue is non-null, and it receives the
                // inverse, so false becomes true.
                dialogValue?.let { dialogToggle?.invoke(!it) }
            }
            .padding(start = 9.dp, top = 16.4.dp)
    ) {
        Text(
            topic,
            color = blackPrimaryText,
            fontSize = 16.sp,
            style = MaterialTheme.typography.body2.copy(
                fontFamily = robotoRegularFont,
                letterSpacing = 0.15.sp,
                lineHeight = 24.sp
            )
        )
        // The value is trimmed only for this check, so "Roboto " is labelled "Roboto (System
        // Font)", while any other value, such as "Lato", is shown unchanged.
        Text(
            if (selection.trim() == "Roboto") "Roboto (System Font)" else selection,
            modifier = Modifier.padding(top = 2.dp, bottom = 15.dp),
            color = blackSecondaryText,
            style = MaterialTheme.typography.body2
        )
    }
}

/**
 * Lists the help modules as labelled switches. Each switch is bound to its own view model LiveData
 * and saved through its own private helper. A row is left out until its LiveData holds a value,
 * but the dividers are always drawn.
 */
@Composable
fun SdkEssentials(viewModel: SdkCustomizationViewModel,CustomColorPalette: Colors) {
    val chatState = viewModel.chatState.observeAsState()
    val knowledgeBaseState = viewModel.knowledgeBaseState.observeAsState()
    val communityState = viewModel.commmunityState.observeAsState()
    val ticketState = viewModel.ticketsState.observeAsState()
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 40.dp)
        ) {
        Column(
            modifier = Modifier
                .background(CustomColorPalette.onPrimary)
                .padding(start = 9.dp, top = 25.dp, end = 11.dp)
        ) {
            Text(
                stringResource(id = R.string.help_modules),
                color = CustomColorPalette.onBackground,
                style = MaterialTheme.typography.h3.copy(lineHeight = 16.sp)
            )
            Text(
                stringResource(id = R.string.enable_or),
                modifier = Modifier.padding(top = 13.dp, bottom = 28.dp),
                color = blackSecondaryText,
                style = MaterialTheme.typography.body2.copy(lineHeight = 16.sp)
            )
            knowledgeBaseState.value?.let {
                // The knowledge base is always shown as on and can't be switched
                SdkEssentialItems(
                    topic = stringResource(id = R.string.knowledge_base),
                    selection = stringResource(id = R.string.knowledge_base_desc),
                    state = true,
                    enabled = false,
                    handler = { state -> knowledgeBaseToggle(viewModel, state) },
                    CustomColorPalette = CustomColorPalette
                )
            }
            Divider(color = divider, thickness = 1.dp)
            communityState.value?.let {
                SdkEssentialItems(
                    topic = stringResource(id = R.string.community),
                    selection = stringResource(id = R.string.community_desc),
                    state = it,
                    handler = { state -> communityToggle(viewModel, state) },
                    CustomColorPalette = CustomColorPalette
                )
            }
            Divider(color = divider, thickness = 1.dp)
            ticketState.value?.let {
                SdkEssentialItems(
                    topic = stringResource(id = R.string.tickets),
                    selection = stringResource(id = R.string.tickets_desc),
                    state = it,
                    handler = { state -> ticketsToggle(viewModel, state) },
                    CustomColorPalette = CustomColorPalette
                )
            }
            Divider(color = divider, thickness = 1.dp)
            chatState.value?.let {
                SdkEssentialItems(
                    topic = stringResource(id = R.string.chat),
                    selection = stringResource(id = R.string.chat_desc),
                    state = it,
                    handler = { state -> chatToggle(viewModel, state) },
                    CustomColorPalette = CustomColorPalette
                )
            }
        }
    }
}

/**
 * Renders one module row, with the text on the left and a Switch on the right, pushed apart by
 * SpaceBetween. The switch is controlled: checked comes from state, and a tap only passes the new
 * value to handler. The switch therefore moves only when the caller recomposes with a changed
 * state, and with handler null or enabled false a tap changes nothing.
 */
@Composable
fun SdkEssentialItems(
    topic: String,
    selection: String,
    state: Boolean,
    enabled: Boolean = true,
    handler: ((Boolean) -> Unit)? = null,
    CustomColorPalette: Colors
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.4.dp, bottom = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier) {
            Text(
                topic,
                color = blackPrimaryText,
                fontSize = 16.sp,
                style = MaterialTheme.typography.body2.copy(
                    fontFamily = robotoRegularFont,
                    letterSpacing = 0.15.sp,
                    lineHeight = 24.sp
                )
            )
            Text(
                selection,
                modifier = Modifier.padding(top = 2.dp),
                color = blackSecondaryText,
                style = MaterialTheme.typography.body2.copy(
                    letterSpacing = 0.25.sp,
                    lineHeight = 20.sp
                )
            )
        }
        // Checked and unchecked thumbs both use the palette's primary color, the unchecked one at
        // 0.38 alpha, and both tracks use 0.38 alpha.
        Switch(checked = state,
            onCheckedChange = { handler?.invoke(it) },
            enabled = enabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = CustomColorPalette.primary,
                checkedTrackAlpha = 0.38f,
                uncheckedThumbColor = CustomColorPalette.primary.copy(alpha = 0.38f),
                uncheckedTrackAlpha = 0.38f,
            )
        )
    }
}

/**
 * Closes the font dialog by clearing the flag that FontAndLanguage remembers; the next
 * recomposition then drops the AlertDialog.
 */
private fun fontAndLanguageDismiss(dialog: MutableState<Boolean>) {
    dialog.value = false
}

/**
 * Font choices go through the same UpdateLanguageOrTheme call as colors, told apart by the
 * Constants.FONT key instead of a section name.
 */
private fun selectFontOption(viewModel: SdkCustomizationViewModel, font: String) = viewModel.UpdateLanguageOrTheme(font, Constants.FONT)

/**
 * Each module helper passes the switch's new value to viewModel.Update together with that module's
 * Constants key; the knowledge base switch is disabled, so this one is not called from its row.
 */
private fun knowledgeBaseToggle(viewModel: SdkCustomizationViewModel, state: Boolean) = viewModel.Update(state, Constants.KNOWLEDGE)

private fun communityToggle(viewModel: SdkCustomizationViewModel, state: Boolean) = viewModel.Update(state, Constants.COMMUNITY)

private fun ticketsToggle(viewModel: SdkCustomizationViewModel, state: Boolean) = viewModel.Update(state, Constants.TICKET)

private fun chatToggle(viewModel: SdkCustomizationViewModel, state: Boolean) = viewModel.Update(state, Constants.CHAT)
