// Stand-in written for this project from its caller (controller/FullscreenVideoPlayer), replacing the
// YouTube Android Player API (com.google.android.youtube.player), which no registry serves. The real
// player needs the YouTube app service, which this machine lacks, so this is a plain stand-in.
package com.google.android.youtube.player

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

/**
 * The player's place on screen (put in a layout with <fragment android:name=...>): a dark area that
 * shows the id of the cued video. [initialize] hands the listener this fragment's player at once.
 */
class YouTubePlayerSupportFragment : Fragment(), YouTubePlayer.Provider {
    /** The id last given to the player's cueVideo. */
    var cuedVideoId: String? = null
        private set

    private var videoText: TextView? = null

    private val player = object : YouTubePlayer {
        override fun cueVideo(videoId: String?) {
            cuedVideoId = videoId
            videoText?.text = videoId ?: ""
        }
    }

    override fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        listener.onInitializationSuccess(this, player, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        frame.setBackgroundColor(Color.BLACK)
        val text = TextView(inflater.context)
        text.setTextColor(Color.WHITE)
        text.gravity = Gravity.CENTER
        text.text = cuedVideoId ?: ""
        frame.addView(text, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        videoText = text
        return frame
    }

    override fun onDestroyView() {
        super.onDestroyView()
        videoText = null
    }
}
