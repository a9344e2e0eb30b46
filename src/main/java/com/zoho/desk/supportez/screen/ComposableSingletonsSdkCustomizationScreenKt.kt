package com.zoho.desk.supportez.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * This class stores the top-level Lambda function in memory.
 */
object ComposableSingletonsSdkCustomizationScreenKt {
    /**
     * This top-level Lambda is used as item content of a LazyColumn.
     */
    private val lambda1: (LazyItemScope, Int, Composer, Int) -> Unit = composableLambdaInstance(
        -985536616,
        false,
        SdkCustomizationScreenLambda1()
    ) as (LazyItemScope, Int, Composer, Int) -> Unit

    /**
     * This is the getter for [lambda1] field that returns its value.
     */
    internal fun getLambda1() = lambda1
}
