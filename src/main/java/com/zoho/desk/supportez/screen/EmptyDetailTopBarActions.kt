/*
 * Composable with an empty body; it adds nothing to layout.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.runtime.Composable

@Composable
fun EmptyDetailTopBarActions(){
}
