package com.zoho.desk.supportez.screen

import kotlinx.coroutines.delay

suspend fun homeScreenComponent1(
    navigator: () -> Unit
) {
    delay(100)
    navigator.invoke()
}
