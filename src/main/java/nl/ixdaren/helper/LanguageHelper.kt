/*
 * Picks the app language from the device locale, limited to a fixed list with a fallback to
 * English. getCurrentLanguage only reads the locale, while the private setter stores a choice in
 * SharedPreferenceHelper.
 */
package nl.ixdaren.helper

import java.util.Locale

import nl.alverex.wemalibrary.SharedPreferenceHelper

object LanguageHelper {
    val SELECTED_LANGUAGE: String = "NEW_CURRENT_USER_LANGUAGE"

    private fun setNewLanguage(language: String) {
        SharedPreferenceHelper.language = language
    }

    var availableLanguages: List<String> = listOf("nl", "en", "cz")

    fun getCurrentLanguage(): String {
        val listedLanguage = availableLanguages.firstOrNull { s: String -> Locale.getDefault().language == s }

        // Example: device "nl" returns "nl", device "cs" returns "cz", and device "de" falls back
        // to "en".
        return if (listedLanguage != null) Locale.getDefault().language else if (Locale.getDefault().language == "cs") "cz" else "en"
    }

}
