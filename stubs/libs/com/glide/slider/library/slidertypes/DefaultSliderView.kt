// Stand-in written for this project from its callers (ReportIncidentScreen, view/CustomSlider,
// nl.alverex.controller.FullImageScreen / FullHintImageScreen), replacing the GlideSlider library
// (com.glide.slider.library), which no registry serves.
package com.glide.slider.library.slidertypes

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/** A slide that is just its image, filling the slider. */
class DefaultSliderView(context: Context) : BaseSliderView(context) {
    override fun getView(): View {
        val target = ImageView(context)
        target.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        target.scaleType = ImageView.ScaleType.CENTER_CROP
        bindEventAndShow(target, target)
        return target
    }
}
