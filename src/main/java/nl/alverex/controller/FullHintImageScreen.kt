/*
 * Shows a single in-memory bitmap full screen in a dialog, inside a zoomable view from the layout,
 * with a close button and the back key both dismissing it. The bitmap is given at construction and
 * bound in onCreate, so it must stay usable until the dialog is first shown.
 */
package nl.alverex.controller

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.glide.slider.library.slidertypes.BaseSliderView
import com.jsibbold.zoomage.ZoomageView

import nl.alverex.wemalibrary.R
import nl.alverex.wemalibrary.globalContext

class FullHintImageScreen(context: Context, themeResId: Int, private val image: Bitmap) : Dialog(context, themeResId) {
    var mScaleFactor = 1.0f
    var mScaleGestureDetector: ScaleGestureDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fullscreen_image_screen)

        val singleImage = findViewById<ZoomageView>(R.id.single_img)
        singleImage.setImageBitmap(image)

        val closeButton = findViewById<ImageView>(R.id.close_btn)
        closeButton.setOnClickListener {
            dismiss()
        }
    }

    class CustomImageSlider(context: Context) : BaseSliderView(context) {
        override fun getView(): View {
            val v = globalContext.layoutInflater
                .inflate(R.layout.zoomable_imageview, null)
            val target = v.findViewById<AppCompatImageView>(R.id.img)
            bindEventAndShow(v, target)
            return v
        }


    }

    /**
     * Returning true marks every touch on the dialog as handled, and events reach the scale
     * detector only while it is non-null.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        mScaleGestureDetector?.onTouchEvent(motionEvent)
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Closes the dialog even when it is not cancelable, where the default back handling alone
        // would leave it open.
        dismiss()
    }
}
