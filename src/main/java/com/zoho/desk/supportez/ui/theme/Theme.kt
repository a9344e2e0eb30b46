/*
 * Names the four screen themes that Themer maps to palettes.
 */
package com.zoho.desk.supportez.ui.theme

enum class Theme {
    Home, TravelHoliday, MedicalHospital, RealEstate
}
