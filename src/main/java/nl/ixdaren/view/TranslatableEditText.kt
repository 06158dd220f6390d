/*
 * Edit text whose hint is set at inflation from DataStorage.translations, keyed by the
 * translationKey attribute of the TranslatableTextView styleable. Only the XML constructor reads
 * it; a missing, empty or untranslated key keeps the layout's own hint.
 */
package nl.ixdaren.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage

class TranslatableEditText : AppCompatEditText {
    constructor(context: Context) : super(context)

    @SuppressLint("Recycle")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray: TypedArray =
                context.obtainStyledAttributes(attrs, R.styleable.TranslatableTextView)

        // The key is read again on each access, so each read goes back to typedArray before it is
        // recycled.
        if (typedArray.getString(R.styleable.TranslatableTextView_translationKey) != null && typedArray.getString(R.styleable.TranslatableTextView_translationKey)!!.isNotEmpty()) {
            if (DataStorage.translations[typedArray.getString(R.styleable.TranslatableTextView_translationKey)!!] != null)
                hint = DataStorage.translations[typedArray.getString(R.styleable.TranslatableTextView_translationKey)!!].toString()
        }

        // Returns the attributes to the shared pool; typedArray must not be read afterwards.
        typedArray.recycle()
    }
}
