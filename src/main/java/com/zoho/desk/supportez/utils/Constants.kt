/*
 * Holds the app's fixed string keys and identifiers, plus a table from readable language names to
 * language codes.
 */
package com.zoho.desk.supportez.utils

/**
 * The values sit in a companion object, so callers read them as Constants.CHAT without creating an
 * instance.
 */
class Constants {
    companion object {
        /**
         * Because these are const, their values are inlined into callers at compile time, so
         * changing one means recompiling the code that uses it.
         */
        const val CHAT = "chat"
        const val COMMUNITY = "community"
        const val KNOWLEDGE = "knowledge"
        const val TICKET = "ticket"
        const val FONT = "font"
        const val ORG_ID = "YOUR_ORG_ID"
        const val APP_ID = 0
        const val Theme = "theme"
        const val LANGUAGE = "language"

        /**
         * CODE is a plain val because a Map cannot be const. mapOf keeps insertion order, so
         * iterating yields the names in the order written, and a name not in the table looks up as
         * null. Codes are not cased the same way: en-GB and en-US carry an uppercase region while
         * fr-ca and zh-tw are all lowercase.
         */
        val CODE = mapOf(
            "English (UK)" to "en-GB",
            "English (US)" to "en-US",
            "German" to "de",
            "Spanish" to "es",
            "Catalan" to "ca",
            "French" to "fr",
            "French (Canada)" to "fr-ca",
            "Italian" to "it",
            "Russian" to "ru",
            "Chinese" to "zh",
            "Chinese (Taiwan)" to "zh-tw",
            "Turkish" to "tr",
            "Dutch" to "nl",
            "Danish" to "da",
            "Portuguese" to "pt",
            "Japanese" to "ja",
            "Swedish" to "sv",
            "Polish" to "pl",
            "Arabic" to "ar",
            "Hebrew" to "he",
            "Afrikaans" to "af",
            "Czech" to "cs",
            "Bulgarian" to "bg",
            "Finnish" to "fi",
            "Greek" to "el",
            "Hungarian" to "hu",
            "Indonesian" to "id",
            "Norwegian (Bokmal)" to "nb",
            "Romanian" to "ro",
            "Thai" to "th",
            "Ukrainian" to "uk",
            "Vietnamese" to "vi",
            "Urdu" to "ur",
            "Hindi" to "hi",
            "Telugu" to "te",
            "Kannada" to "kn",
            "Tamil" to "ta",
            "Marathi" to "mr",
            "Korean" to "ko",
            "Persian" to "fa",
            "Bengali" to "bn",
            "Gujarati" to "gu",
            "Malay" to "ms",
            "Malayalam" to "ml",
            "Slovak" to "sk",
            "Croatian" to "hr",
            "Slovenian" to "sl"
        )
    }
}
