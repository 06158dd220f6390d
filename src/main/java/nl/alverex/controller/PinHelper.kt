/*
 * Keeps the app pin code in private shared preferences under a fixed key; the getter reads storage
 * on every access and yields an empty string when no pin is saved.
 */
package nl.alverex.controller

import android.app.Activity
import android.content.SharedPreferences

import nl.alverex.wemalibrary.R
import nl.alverex.wemalibrary.globalContext

object PinHelper {
    val pincode: String
        get() = globalContext.getSharedPreferences(PREF_APP, Activity.MODE_PRIVATE)
                .getString(PIN, "").toString()

    fun savePincode(pincode: String) {
        val prefs: SharedPreferences = globalContext.getSharedPreferences(
            PREF_APP, Activity.MODE_PRIVATE
        )
        prefs.edit().putString(PIN, pincode).apply()
    }

    /**
     * Read once when the object is first used, so globalContext must be set by then.
     */
    val PREF_APP: String = globalContext.getString(R.string.app_pref_id)
    val PIN = "PIN"
}
