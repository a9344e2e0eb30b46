/*
 * Delegates entirely to RealEstateVerifiedComponent and adds no layout of its own.
 */
package com.zoho.desk.supportez.screen

import androidx.compose.runtime.Composable

@Composable
fun DefaultRealEstateVerifiedComponent(){
    RealEstateVerifiedComponent()
}
