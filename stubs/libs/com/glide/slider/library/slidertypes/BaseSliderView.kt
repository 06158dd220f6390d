// Stand-in written for this project from its callers (ReportIncidentScreen, view/CustomSlider,
// nl.alverex.controller.FullImageScreen / FullHintImageScreen), replacing the GlideSlider library
// (com.glide.slider.library), which no registry serves.
package com.glide.slider.library.slidertypes

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide

import java.io.File

/** One slide: it builds its view in [getView] and loads its image into it with [bindEventAndShow]. */
abstract class BaseSliderView(val context: Context) {
    private var url: String? = null

    abstract fun getView(): View

    /** A url, or a local file path (no "://"). */
    fun image(url: String): BaseSliderView {
        this.url = url
        return this
    }

    protected fun bindEventAndShow(v: View, target: ImageView) {
        val source = url ?: return
        val request = Glide.with(v.context)
        if (source.contains("://")) request.load(source).into(target) else request.load(File(source)).into(target)
    }
}
