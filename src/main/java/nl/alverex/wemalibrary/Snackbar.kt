package nl.alverex.wemalibrary

import android.graphics.Color
import android.view.View

import com.google.android.material.snackbar.Snackbar

const val INFO = 0
const val SUCCESS = 1

/**
 * Shows text at the bottom of the screen in front: green for SUCCESS, the default look for INFO.
 */
fun showSnackbar(text: String, type: Int) {
    val snackbar = Snackbar.make(globalContext.findViewById<View>(android.R.id.content), text, Snackbar.LENGTH_LONG)
    if (type == SUCCESS) {
        snackbar.view.setBackgroundColor(Color.parseColor("#43A047"))
    }
    snackbar.show()
}
