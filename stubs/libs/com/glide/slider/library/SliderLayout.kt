// Stand-in written for this project from its callers (ReportIncidentScreen, view/CustomSlider,
// nl.alverex.controller.FullImageScreen / FullHintImageScreen), replacing the GlideSlider library
// (com.glide.slider.library), which no registry serves.
package com.glide.slider.library

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.glide.slider.library.slidertypes.BaseSliderView

/** Holds the added slides and shows one at a time in a ViewPager (swipe to the next). */
class SliderLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    constructor(context: Context) : this(context, null)

    private val sliders = mutableListOf<BaseSliderView>()
    private val pager = ViewPager(context)

    private val adapter = object : PagerAdapter() {
        override fun getCount(): Int = sliders.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = sliders[position].getView()
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        // Every page is rebuilt after a change, so removed slides never stay on screen.
        override fun getItemPosition(item: Any): Int = POSITION_NONE
    }

    init {
        pager.id = View.generateViewId()
        pager.adapter = adapter
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun addSlider(slider: BaseSliderView) {
        sliders.add(slider)
        adapter.notifyDataSetChanged()
    }

    fun removeAllSliders() {
        sliders.clear()
        adapter.notifyDataSetChanged()
    }
}
