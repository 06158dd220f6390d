package nl.alverex.wemalibrary

import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup

/**
 * Animates the next layout change inside view (a ViewGroup; other views are left alone).
 */
fun delayAnimation(view: View) {
    if (view is ViewGroup) {
        TransitionManager.beginDelayedTransition(view)
    }
}

// Same JVM signature as delayAnimation(view), so it gets its own name there
@JvmName("delayViewAnimation")
fun View.delayAnimation() {
    delayAnimation(this)
}
