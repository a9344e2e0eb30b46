/*
 * Suspends for 100 ms, then calls navigator once in the caller's coroutine.
 */
package com.zoho.desk.supportez.screen

import kotlinx.coroutines.delay

suspend fun navigateAfterDelay(
    navigator: () -> Unit
) {
    delay(100)
    navigator.invoke()
}
