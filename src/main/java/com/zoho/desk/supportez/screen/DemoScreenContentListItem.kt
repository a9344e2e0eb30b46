/*
 * Item content for a lazy list; every index renders the same DemoScreenContentItem.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.DemoScreenContentListItem(index: Int){
    DemoScreenContentItem()
}
