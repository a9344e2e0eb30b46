/*
 * Connects the UI to SharedPreferenceRepository for SDK customisation settings. Update and
 * UpdateLanguageOrTheme launch their writes in viewModelScope and return the Job. Reads go through
 * LiveData getters that call the repository on each access: one for each module toggle, one for
 * language, one for font and one theme getter per screen section. SelectTheme turns a colour
 * string and a font name into a style resource, and languagesOptions lists the language labels.
 */
package com.zoho.desk.supportez.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zoho.desk.supportez.R
import com.zoho.desk.supportez.repository.SharedPreferenceRepository
import com.zoho.desk.supportez.ui.theme.Theme
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SdkCustomizationViewModel(val sharedPreferenceRepository: SharedPreferenceRepository) :
    ViewModel() {


    /**
     * The write runs in viewModelScope, so it is cancelled if the ViewModel is cleared first;
     * keyName goes to the repository unchecked.
     */
    fun Update(value: Boolean, keyName: String): Job = viewModelScope.launch {
        sharedPreferenceRepository.update(value, keyName)
    }

    /**
     * This works like Update but stores a String; keyName alone decides which entry changes.
     */
    fun UpdateLanguageOrTheme(string: String, keyName: String): Job =
        viewModelScope.launch {
            sharedPreferenceRepository.updateLanguageOrTheme(string, keyName)
        }

    // Picks the style resource for a theme colour and font combination
    fun SelectTheme(theme: String, value: String): Int = when {
        // Both strings must match exactly, with case-sensitive colour codes, so "#ff5a5f" with
        // "Roboto" falls to the else branch; "#4D33EE" has only a Lato entry, so "#4D33EE" with
        // "Roboto" also returns deskTheme_Light.
        theme == "#4D33EE" && value == "Lato" -> R.style.AsapLato
        theme == "#FF5A5F" && value == "Roboto" -> R.style.AsapRed
        theme == "#FF5A5F" && value == "Lato" -> R.style.AsapRedLato
        theme == "#4975F6" && value == "Roboto" -> R.style.AsapDarkBlue
        theme == "#4975F6" && value == "Lato" -> R.style.AsapDarkBlueLato
        theme == "#01C394" && value == "Roboto" -> R.style.AsapGreen
        theme == "#01C394" && value == "Lato" -> R.style.AsapGreenLato
        theme == "#0FCAE6" && value == "Roboto" -> R.style.AsapBlue
        theme == "#0FCAE6" && value == "Lato" -> R.style.AsapBlueLato
        else -> R.style.deskTheme_Light
    }

    /**
     * These getters keep no field, and every access asks the repository again.
     */
    val knowledgeBaseState: LiveData<Boolean> get() = sharedPreferenceRepository.getKnowledgeState()
    val commmunityState: LiveData<Boolean> get() = sharedPreferenceRepository.getCommunityState()
    val ticketsState: LiveData<Boolean> get() = sharedPreferenceRepository.getTicketState()
    val chatState: LiveData<Boolean> get() = sharedPreferenceRepository.getChatState()

    val languageState: LiveData<String> get() = sharedPreferenceRepository.getSelectedLanguage()

    /**
     * The four theme getters differ only in the Theme value passed, so each section's colour is
     * requested separately.
     */
    val themeState: LiveData<String> get() = sharedPreferenceRepository.getSelectedTheme(Theme.Home)

    val themeStateTravel: LiveData<String>
        get() = sharedPreferenceRepository.getSelectedTheme(Theme.TravelHoliday)

    val themeStateMedical: LiveData<String>
        get() = sharedPreferenceRepository.getSelectedTheme(Theme.MedicalHospital)

    val themeStateRealEstate: LiveData<String>
        get() = sharedPreferenceRepository.getSelectedTheme(Theme.RealEstate)

    val fontState: LiveData<String> get() = sharedPreferenceRepository.getSelectedFont()


    /**
     * The list is built once per ViewModel and holds display labels only, with no locale codes
     * attached.
     */
    val languagesOptions = listOf(
        "English (UK)",
        "English (US)",
        "German",
        "Spanish",
        "Catalan",
        "French",
        "French (Canada)",
        "Italian",
        "Russian",
        "Chinese",
        "Chinese (Taiwan)",
        "Turkish",
        "Dutch",
        "Danish",
        "Portuguese",
        "Japanese",
        "Swedish",
        "Polish",
        "Arabic",
        "Hebrew",
        "Afrikaans",
        "Czech",
        "Bulgarian",
        "Finnish",
        "Greek",
        "Hungarian",
        "Indonesian",
        "Norwegian (Bokmal)",
        "Romanian",
        "Thai",
        "Ukrainian",
        "Vietnamese",
        "Urdu",
        "Hindi",
        "Telugu",
        "Kannada",
        "Tamil",
        "Marathi",
        "Korean",
        "Persian",
        "Bengali",
        "Gujarati",
        "Malay",
        "Malayalam",
        "Slovak",
        "Croatian",
        "Slovenian"
    )

}
