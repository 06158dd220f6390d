// Stand-in written for this project from its callers (nl.alverex.controller.PinScreen), replacing
// the PinLockView library (com.andrognito.pinlockview), which no registry serves.
package com.andrognito.pinlockview

/** Told about every change of the PIN typed on a [PinLockView]. */
interface PinLockListener {
    /** The PIN reached the length set with [PinLockView.setPinLength]. */
    fun onComplete(pin: String)

    /** The last digit was removed with the delete key. */
    fun onEmpty()

    /** A digit was added or removed; [intermediatePin] is the PIN so far. */
    fun onPinChange(pinLength: Int, intermediatePin: String)
}
