/*
 * Shows one or more media images full screen in a dialog, turning each stored name into a URL with
 * Router.getMediaUrl. One name is loaded into the zoomable single view. Two or more each become a
 * slide in a slider that is then made visible, and every slide is built from the nested
 * CustomImageSlider, so each slide is zoomable too. The close button dismisses the dialog.
 */
package nl.alverex.controller

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.glide.slider.library.SliderLayout
import com.glide.slider.library.slidertypes.BaseSliderView
import com.jsibbold.zoomage.ZoomageView

import nl.alverex.api.Router
import nl.alverex.wemalibrary.R
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage

class FullImageScreen(context: Context, themeResId: Int, private val image: List<String>) : Dialog(context, themeResId) {
    var mScaleFactor = 1.0f
    var mScaleGestureDetector: ScaleGestureDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fullscreen_image_screen)

        // An empty list matches neither branch, so only the close button works; with three names,
        // three slides are added in list order.
        if (image.size == 1) {
            val singleImage = findViewById<ZoomageView>(R.id.single_img)
            loadImage(singleImage, Router.getMediaUrl(image[0]))
        } else if (image.size > 1) {
            val slider = findViewById<SliderLayout>(R.id.slider)
            slider.visibility = View.VISIBLE

            for (url in image) {
                val sliderView = CustomImageSlider(globalContext)
                val resource = Router.getMediaUrl(url)
                sliderView.image(resource)
                slider.addSlider(sliderView)
            }
        }

        val closeButton = findViewById<ImageView>(R.id.close_btn)
        closeButton.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Slide view that inflates the zoomable layout and lets the slider library bind the image into
     * its inner view through bindEventAndShow.
     */
    class CustomImageSlider(context: Context) : BaseSliderView(context) {
        override fun getView(): View {
            val v = globalContext.layoutInflater
                .inflate(R.layout.zoomable_imageview, null)
            val target = v.findViewById<AppCompatImageView>(R.id.img)
            bindEventAndShow(v, target)
            return v
        }


    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        mScaleGestureDetector?.onTouchEvent(motionEvent)
        return true
    }
}
