package com.zoho.desk.supportez.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * This class stores the top-level Lambda function in memory.
 */
object SdkCustomizationListItemLambda {
    /**
     * This top-level Lambda is used as item content of a LazyColumn.
     */
    private val lambda1: @Composable LazyItemScope.(Int) -> Unit = { index -> DemoScreenContentListItem(index) }

    /**
     * This is the getter for [lambda1] field that returns its value.
     */
    internal fun getLambda1() = lambda1
}
