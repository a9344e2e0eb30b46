/*
 * Composable with an empty body; calling it emits no UI.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.runtime.Composable

@Composable
fun EmptyDetailHeaderBandContent(){
}
