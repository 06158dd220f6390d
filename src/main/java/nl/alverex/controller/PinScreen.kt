/*
 * Full-screen pin lock activity: the user types four digits, and the entered pin either unlocks by
 * finishing the screen or, when no pin is stored yet, is confirmed in a dialog and saved through
 * PinHelper. Callers and subclasses can add a title, a forgot link, an image and a background
 * color through the setup methods, which only work after onCreate has set the layout. Pressing
 * back closes this screen and then the activity held by globalContext.
 */
package nl.alverex.controller

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.andrognito.pinlockview.IndicatorDots
import com.andrognito.pinlockview.PinLockListener
import com.andrognito.pinlockview.PinLockView

import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.R
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.loadImage
import nl.alverex.wemalibrary.showSnackbar

open class PinScreen : ApplicationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView, which is why this comes before
        // the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.pin_screen)

        findViewById<PinLockView>(R.id.pin_lock_view).attachIndicatorDots(findViewById(R.id.indicator_dots))
        findViewById<PinLockView>(R.id.pin_lock_view).setPinLockListener(mPinLockListener)
        findViewById<PinLockView>(R.id.pin_lock_view).setPinLength(4)
        findViewById<PinLockView>(R.id.pin_lock_view).setTextColor(ContextCompat.getColor(this, R.color.white))

        findViewById<IndicatorDots>(R.id.indicator_dots).indicatorType = 2
    }

    fun setupText(title: String) {
        findViewById<TextView>(R.id.text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.text).text = title
    }
    fun setupForgotListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.forgot).visibility = View.VISIBLE
        findViewById<TextView>(R.id.forgot).setOnClickListener(listener)
    }
    fun setupImage(drawable: Int) {
        loadImage(findViewById<ImageView>(R.id.imageView), drawable)
    }
    fun setupBackgroundColor(color: Int) {
        findViewById<RelativeLayout>(R.id.background).setBackgroundColor(color)
    }

    /**
     * Built when the activity is constructed, so it already exists when onCreate registers it.
     */
    private val mPinLockListener = object : PinLockListener {
        override fun onComplete(pin: String) {
            // Example: with no stored pin, entering 1234 asks for confirmation and saves it;
            // afterwards 1234 finishes the screen, while 1235 shows a message and clears the
            // entered digits.
            if (PinHelper.pincode != "") {
                if (PinHelper.pincode == pin) {
                    finish()
                } else {
                    showSnackbar("Geen geldige pincode", INFO)
                    findViewById<PinLockView>(R.id.pin_lock_view).resetPinLockView()
                }
            } else {
                // No pincode stored yet: confirm and store the entered one
                val message = "Weet je zeker dat je $pin wilt invoeren als pincode?"
                DialogHelper.showAlertDialog(message, { dialogInterface, i ->
                    PinHelper.savePincode(pin)
                    finish()
                }, null)
            }
        }

        override fun onEmpty() {

        }

        override fun onPinChange(pinLength: Int, intermediatePin: String) {

        }
    }

    override fun onBackPressed() {
        finish()
        // Posted 20 ms later so it runs after this screen's finish call has returned.
        Handler().postDelayed({
            globalContext.finish()
        }, 20)
    }
}
