/*
 * Fills a lazy list with one clickable text row per entry in the view model's language options,
 * and puts a divider under each row. Tapping a row saves that language through the view model,
 * tagged as a language update, and then pops back. These are the same two steps LanguageItemClick
 * performs.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.zoho.desk.supportez.ui.theme.divider
import com.zoho.desk.supportez.viewmodels.SdkCustomizationViewModel

class LanguagesListBuilder(
    private val viewModel: SdkCustomizationViewModel,
    private val navController: NavHostController
) :
    Function1<LazyListScope, Unit> {
    override fun invoke(item: LazyListScope) {
        // The rows index into the list read here. An empty options list produces no rows.
        val items = viewModel.languagesOptions
        item.items(items.size) { index ->
            val item = items[index]
            // clickable comes before padding, so the whole padded, full-width row responds to
            // taps. The 23dp vertical padding and the 56sp line height together set each row's
            // height.
            Text(
                text = item, modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = {
                        viewModel.UpdateLanguageOrTheme(item, "language")
                        navController.popBackStack()
                    })
                    .padding(
                        start = 7.dp, top = 23.dp,
                        bottom = 23.dp
                    ), style = MaterialTheme.typography.body2.copy(
                    fontSize = 16.sp, letterSpacing = 0.15.sp,
                    lineHeight = 56.sp
                )
            )
            // A divider is drawn after every row, including the last one.
            Divider(thickness = 1.dp, color = divider)
        }
    }
}
