package com.zoho.desk.supportez.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * This class stores the top-level Lambda function in memory as the
 * function is top-level.
 */
object TravelDetailEmptyContentLambda {
    /**
     * This top-level Lambda is an empty composable content.
     */
    private val lambda1: (Composer, Int) -> Unit = composableLambdaInstance(
        -985548000,
        false,
        TravelDetailScreenLambda()
    ) as (Composer, Int) -> Unit

    /**
     * This is the getter for [lambda1] field that returns its value.
     */
    internal fun getLambda1() = lambda1
}
