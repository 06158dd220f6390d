package nl.alverex.wemalibrary

import android.app.Activity
import android.content.SharedPreferences

import java.util.Locale

/**
 * Strings kept in the app's preferences (named by R.string.app_pref_id).
 */
object SharedPreferenceHelper {
    val SESSION_TOKEN = "SESSION_TOKEN"
    val DEVICE_TOKEN_ID = "DEVICE_TOKEN_ID"
    private val LANGUAGE = "LANGUAGE"

    private val preferences: SharedPreferences
        get() = globalContext.getSharedPreferences(globalContext.getString(R.string.app_pref_id), Activity.MODE_PRIVATE)

    /**
     * The chosen language; the device language until one is saved.
     */
    var language: String
        get() = getPreferenceString(LANGUAGE, Locale.getDefault().language)
        set(value) = savePreferenceString(LANGUAGE, value)

    fun getPreferenceString(key: String, default: String): String {
        return preferences.getString(key, default) ?: default
    }

    fun savePreferenceString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
