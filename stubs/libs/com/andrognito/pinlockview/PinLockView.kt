// Stand-in written for this project from its callers (nl.alverex.controller.PinScreen), replacing
// the PinLockView library (com.andrognito.pinlockview), which no registry serves.
package com.andrognito.pinlockview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

/**
 * A keypad (rows 1-2-3, 4-5-6, 7-8-9, then 0 and a delete key) built in code. Digits are collected
 * up to the PIN length; the listener hears every change and the completed PIN.
 */
class PinLockView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    constructor(context: Context) : this(context, null)

    private var pin = ""
    private var pinLength = 4
    private var listener: PinLockListener? = null
    private var indicatorDots: IndicatorDots? = null
    private val keys = mutableListOf<Button>()

    init {
        orientation = VERTICAL
        val rows = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf(null, "0", DELETE))
        for (row in rows) {
            val rowLayout = LinearLayout(context)
            rowLayout.orientation = HORIZONTAL
            for (key in row) {
                val cell: View = if (key == null) View(context) else makeKey(key)
                rowLayout.addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
            addView(rowLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private fun makeKey(key: String): Button {
        val button = Button(context)
        button.text = key
        button.isAllCaps = false
        button.gravity = Gravity.CENTER
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
        button.setBackgroundColor(Color.TRANSPARENT)
        if (key == DELETE) {
            button.contentDescription = "delete"
            button.setOnClickListener { deleteDigit() }
        } else {
            button.setOnClickListener { addDigit(key) }
        }
        keys.add(button)
        return button
    }

    private fun addDigit(digit: String) {
        if (pin.length >= pinLength) return
        pin += digit
        indicatorDots?.updateDots(pin.length)
        val typed = pin
        listener?.onPinChange(typed.length, typed)
        if (typed.length == pinLength) {
            listener?.onComplete(typed)
        }
    }

    private fun deleteDigit() {
        if (pin.isEmpty()) return
        pin = pin.substring(0, pin.length - 1)
        indicatorDots?.updateDots(pin.length)
        val typed = pin
        listener?.onPinChange(typed.length, typed)
        if (typed.isEmpty()) {
            listener?.onEmpty()
        }
    }

    fun setPinLength(pinLength: Int) {
        this.pinLength = pinLength
        if (pin.length > pinLength) pin = pin.substring(0, pinLength)
        indicatorDots?.pinLength = pinLength
        indicatorDots?.updateDots(pin.length)
    }

    fun setPinLockListener(listener: PinLockListener) {
        this.listener = listener
    }

    fun attachIndicatorDots(indicatorDots: IndicatorDots) {
        this.indicatorDots = indicatorDots
        indicatorDots.pinLength = pinLength
        indicatorDots.updateDots(pin.length)
    }

    fun setTextColor(color: Int) {
        for (key in keys) key.setTextColor(color)
    }

    /** Clears the typed PIN and the attached dots. */
    fun resetPinLockView() {
        pin = ""
        indicatorDots?.updateDots(0)
    }

    private companion object {
        const val DELETE = "\u232B"
    }
}
