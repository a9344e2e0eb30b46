/*
 * Describes one holiday listing as string and drawable resource IDs, plus a few plain numbers.
 * Only image must be supplied, and every other field has a default.
 */
package com.zoho.desk.supportez.models

import com.zoho.desk.supportez.R

data class TravelHolidayData(
    // Basic info
    val image: Int,
    val title: Int = R.string.travel_body_paradise_beach,
    val price: Int = 1990,
    val address: Int = R.string.goa_india,
    val isHotel: Boolean = true,
    val rating: Int = R.string.rating_3_8,
    val users: Int = R.string.users_3980,

    // Specs - store as resource IDs with any needed numbers
    val specs1Count: Int = 12,
    val specs1: Int = R.string.travel_detail_guests,

    val specs2Count: Int = 2,
    val specs2: Int = R.string.travel_detail_bedrooms,

    val specs3Count: Int = 2,
    val specs3: Int = R.string.travel_detail_bathrooms,

    // Features - store as resource IDs
    val feature1Title: Int = R.string.travel_detail_entire_home,
    val feature1Desc: Int = R.string.travel_detail_you_will,

    val feature2Title: Int = R.string.travel_detail_self_check,
    val feature2Desc: Int = R.string.travel_detail_you_can,

    val feature3Title: Int = R.string.travel_detail_sparkling_clean,
    val feature3Desc: Int = R.string.travel_detail_13_recent,

    val feature1Icon: Int = R.drawable.ic_group_10home,  // Default icons
    val feature2Icon: Int = R.drawable.ic_open_door,
    val feature3Icon: Int = R.drawable.ic_sparkle,
)
