/*
 * Holds one property listing as integer resource IDs; only image must be given, and each other
 * field defaults to a string resource.
 */
package com.zoho.desk.supportez.models

import com.zoho.desk.supportez.R

data class RealEstateData(
    val image: Int,
    val propertyName: Int = R.string.real_estate_individual_villa,
    val propertyPrice: Int = R.string.price_50000,
    val address: Int = R.string.real_estate_new_york,
    val propertyRooms: Int = R.string.real_estate_6_rooms,
    val propertyArea: Int = R.string.price_1800_sq,
    val propertyType: Int = R.string.real_estate_individual,
)
