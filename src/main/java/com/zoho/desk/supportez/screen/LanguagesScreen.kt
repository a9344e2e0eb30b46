/*
 * Builds a language picker screen in Compose: a scaffold whose top bar holds a back arrow and a
 * title, a card wrapping a lazy list of languages, and a footer pinned at the bottom.
 * LanguagesScreen sets the status bar color from the palette, then passes the navigation
 * controller, view model and palette down to ListOfLanguages. The list items come from
 * LanguagesListBuilder, and the back click handler comes from LanguageTopBarBack.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Colors
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.zoho.desk.supportez.PoweredByTexts
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel

@Composable
fun LanguagesScreen(navController: NavHostController, viewModel: SdkCustomizationViewModel, CustomColorPalette: Colors) {
    // The controller is remembered, so recompositions reuse one instance.
    val systemUiController = rememberSystemUiController()
    val surface = CustomColorPalette.background
    // Match the status bar to the screen background
    SideEffect {
        // SideEffect runs after each successful composition, so the color is reapplied whenever
        // the palette's background changes.
        systemUiController.setStatusBarColor(color = surface)
    }
    Scaffold(
        topBar = {
            LanguageTopBar(
                navController
            )
        },

        content = { it
            Box(modifier = Modifier.fillMaxSize()) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.fillMaxSize()
                ){
                    ListOfLanguages(navController, viewModel, CustomColorPalette)
                }
                // Box draws later children over earlier ones, so this footer sits on top of the
                // full-size column and can cover the bottom of the list.
                Box(modifier = Modifier.align(Alignment.BottomCenter)){
                    PoweredByTexts(alignment = Alignment.CenterHorizontally)
                }
            }
        }
    )
}


@Composable
fun LanguageTopBar(navController: NavHostController, isDividerVisible: Boolean = true) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
    ){
        TopAppBar(
            title = { Text(text = stringResource(id = R.string.select_language)) },
            navigationIcon = { Icon(
                painter = painterResource(R.drawable.ic_vector_back_arrow),
                contentDescription = null,
                modifier = Modifier
                    .clip(shape = CircleShape)
                    .clickable(onClick = LanguageTopBarBack(navController))
                    .padding(15.dp)
            ) },
            backgroundColor = MaterialTheme.colors.onPrimary,
            elevation = 0.dp,
        )
        if (isDividerVisible) {
            Divider()
        }
    }
}

@Composable
fun ListOfLanguages(navController: NavHostController, viewModel: SdkCustomizationViewModel, CustomColorPalette: Colors) {
    Card(
        modifier = Modifier
            .padding(start = 8.dp, top = 19.dp, end = 8.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(CustomColorPalette.onPrimary),
            content = LanguagesListBuilder(viewModel, navController)
        )
    }
}
