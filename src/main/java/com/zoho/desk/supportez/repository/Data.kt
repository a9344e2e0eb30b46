/*
 * Holds fixed listing content of two kinds as in-memory lists built from Android resource IDs,
 * plus one timing constant. Each entry stores drawable and string resource references rather than
 * loaded text or bitmaps, so a consumer has to resolve them through a Context's resources before
 * showing anything. Nothing here reads or writes storage and no entry is computed: the lists are
 * the whole data set, so changing what gets listed means editing these literals and adding the
 * matching resources.
 */
package com.zoho.desk.supportez.repository

import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.models.RealEstateData
import com.zoho.desk.supportez.models.TravelHolidayData

/**
 * As a Kotlin object, one instance is created on first access to a non-const member, so each list
 * is built once and shared by every caller; listOf returns a read-only List, so callers cannot add
 * or remove entries through it.
 */
object Data {
    /**
     * A compile-time constant of 100 milliseconds; its value is inlined where it is used, so a
     * change only takes effect in code rebuilt against it.
     */
    const val delayMillis = 100L

    /**
     * Nine entries in two shapes. The first four pass only an image, a title string and a named
     * address, leaving every other parameter, propertyArea included, to its default. The last five
     * pass a third and fourth string positionally plus a named propertyArea. Resource IDs are all
     * Ints, so these positional arguments rely on RealEstateData's parameter order: reordering
     * that constructor would swap resources without a compile error. Strings repeat across
     * entries; for example, four entries share price_1850_sq as propertyArea.
     */
    val realEstateData = listOf(
        RealEstateData(
            R.drawable.real_estate_featured,
            R.string.real_estate_3_BHK,
            address = R.string.real_estate_gregory_bay
        ),
        RealEstateData(
            R.drawable.real_estate_featured_2,
            R.string.real_estate_spacious_villa,
            address = R.string.real_estate_villa_maine
        ),
        RealEstateData(
            R.drawable.real_estate_featured_3,
            R.string.real_estate_ranch_with,
            address = R.string.real_estate_40_acre
        ),
        RealEstateData(
            R.drawable.real_estate_properties_1,
            R.string.real_estate_3_bhk,
            address = R.string.real_estate_new_york_dharsan
        ),
        RealEstateData(
            R.drawable.real_estate_properties_new_1,
            R.string.real_estate_3_bhk,
            R.string.price_68000,
            R.string.real_estate_new_york,
            propertyArea = R.string.price_1850_sq
        ),
        RealEstateData(
            R.drawable.real_estate_properties_new_2,
            R.string.real_estate_2_bhk_apartment,
            R.string.price_93000,
            R.string.real_estate_new_york,
            propertyArea = R.string.price_1850_sq
        ),
        RealEstateData(
            R.drawable.real_estate_properties_new_3,
            R.string.real_estate_5_bhk,
            R.string.price_59000,
            R.string.real_estate_new_york,
            propertyArea = R.string.price_1850_sq
        ),
        RealEstateData(
            R.drawable.real_estate_properties_new_4,
            R.string.real_estate_2_bhk,
            R.string.price_30000,
            R.string.real_estate_new_york,
            propertyArea = R.string.price_1850_sq
        ),
        RealEstateData(
            R.drawable.real_estate_commercial_properties,
            R.string.real_estate_commercial_space,
            R.string.price_25000,
            R.string.real_estate_new_york_dharsan,
            propertyArea = R.string.price_2890_sq
        )

    )

    /**
     * Thirteen entries in three shapes, each starting with an image, a text string, an Int and a
     * fourth string. The first four add a false flag and nothing more. The next three pass all
     * twenty-two arguments positionally: after the flag come two strings, three Int-then-label
     * pairs (for example 20 with travel_detail_participants, 6 with travel_detail_varieties, 3
     * with travel_detail_hours), six more strings and three icon drawables. The last five skip the
     * flag and name rating and users, leaving the rest defaulted; they share one description and
     * differ only by image. Because most arguments are positional Ints, a mismatched order still
     * compiles but shows the wrong content.
     */
    val travelHolidayData = listOf(
        TravelHolidayData(
            R.drawable.shifaaz_shamoon_qtbv_8p_ksk_unsplash_1travelimages,
            R.string.travel_spots_britain_desc,
            1990,
            R.string.travel_spots_britain,
            false
        ),
        TravelHolidayData(
            R.drawable.image_4,
            R.string.travel_spots_dubai_desc,
            1990,
            R.string.travel_spots_dubai,
            false
        ),
        TravelHolidayData(
            R.drawable.resort4,
            R.string.travel_spots_swiss_desc,
            1990,
            R.string.travel_spots_swiss,
            false
        ),
        TravelHolidayData(
            R.drawable.resort5,
            R.string.travel_spots_andaman_desc,
            1990,
            R.string.travel_spots_andaman,
            false
        ),
        TravelHolidayData(
            R.drawable.pasta,
            R.string.travel_body_handmade_pasta,
            80,
            R.string.new_york_usa,
            false,
            R.string.rating_4_5,
            R.string.users_3980,
            20,
            R.string.travel_detail_participants,
            6,
            R.string.travel_detail_varieties,
            3,
            R.string.travel_detail_hours,
            R.string.travel_detail_ingredients,
            R.string.travel_detail_we_provide,
            R.string.travel_detail_learning,
            R.string.travel_detail_you_can_bring,
            R.string.travel_detail_study,
            R.string.travel_detail_you_will_receive,
            R.drawable.ic_ingredients,
            R.drawable.ic_learning_buddy,
            R.drawable.ic_study_material
        ),
        TravelHolidayData(
            R.drawable.adventure,
            R.string.travel_body_white_water,
            70,
            R.string.new_york_usa,
            false,
            R.string.rating_3_8,
            R.string.users_6769,
            3,
            R.string.travel_detail_options,
            18,
            R.string.travel_detail_years,
            5,
            R.string.travel_detail_hours,
            R.string.travel_detail_guidance,
            R.string.travel_detail_a_rafting,
            R.string.travel_detail_safety,
            R.string.travel_detail_we_will_provide,
            R.string.travel_detail_refreshments,
            R.string.travel_detail_you_will_receive_a,
            R.drawable.ic_guide,
            R.drawable.ic_safty_gear,
            R.drawable.ic_refereshment
        ),
        TravelHolidayData(
            R.drawable.medical_checkup_banner_3,
            R.string.travel_body_summer_holiday,
            100,
            R.string.new_york_usa,
            false,
            R.string.rating_3_8,
            R.string.users_6769,
            18,
            R.string.travel_detail_years,
            250,
            R.string.travel_detail_guests,
            3,
            R.string.travel_detail_guest_dj,
            R.string.travel_detail_charges,
            R.string.travel_detail_inclusive,
            R.string.travel_detail_cuisine,
            R.string.travel_detail_you_can_select,
            R.string.travel_detail_discounts,
            R.string.travel_detail_discounts_available,
            R.drawable.ic_charges,
            R.drawable.ic_cuisine,
            R.drawable.ic_discount
        ),
        TravelHolidayData(
            R.drawable.resort1,
            R.string.travel_body_paradise_beach,
            1990,
            R.string.goa_india,
            rating = R.string.rating_3_8,
            users = R.string.users_6769,
        ),
        TravelHolidayData(
            R.drawable.resort2,
            R.string.travel_body_paradise_beach,
            1990,
            R.string.goa_india,
            rating = R.string.rating_3_8,
            users = R.string.users_6769,
        ),
        TravelHolidayData(
            R.drawable.resort3,
            R.string.travel_body_paradise_beach,
            1990,
            R.string.goa_india,
            rating = R.string.rating_3_8,
            users = R.string.users_6769,
        ),
        TravelHolidayData(
            R.drawable.resort4,
            R.string.travel_body_paradise_beach,
            1990,
            R.string.goa_india,
            rating = R.string.rating_3_8,
            users = R.string.users_6769,
        ),
        TravelHolidayData(
            R.drawable.resort5,
            R.string.travel_body_paradise_beach,
            1990,
            R.string.goa_india,
            rating = R.string.rating_3_8,
            users = R.string.users_6769,
        ),

    )
}
