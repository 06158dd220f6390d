package nl.ixdaren.controller

import android.content.Intent
import android.os.Bundle
import nl.ixdaren.helper.DataStorage

/**
 * The library's PIN screen; after a right or newly confirmed PIN it opens the activity named in the
 * "activity" extra. Back closes it and opens nothing.
 */
class PinScreen : nl.alverex.controller.PinScreen() {
    private var backPressed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupText(DataStorage.translations["pin_title_label"].toString())
    }

    // The parent's version would also close the screen below.
    override fun onBackPressed() {
        backPressed = true
        finish()
    }

    // The parent's PIN listener calls finish() after a right or newly confirmed PIN.
    override fun finish() {
        if (!backPressed) {
            startActivity(Intent(this, Class.forName(intent.getStringExtra("activity")!!)))
        }
        super.finish()
    }
}
