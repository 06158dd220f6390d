/*
 * Image slide for the Glide slider library, built on globalContext, that inflates its own layout
 * and passes the view and its image target to the base class's bindEventAndShow.
 */
package nl.ixdaren.view

import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.glide.slider.library.slidertypes.BaseSliderView

import nl.ixdaren.R
import nl.alverex.wemalibrary.globalContext

class CustomSlider : BaseSliderView(globalContext) {
    override fun getView(): View {
        // With a null root, the root element's layout_ attributes are not applied.
        val v: View = LayoutInflater.from(context).inflate(R.layout.custom_slider_view, null)

        val target: AppCompatImageView = v.findViewById(R.id.image_slider)
        bindEventAndShow(v, target)
        return v
    }
}
