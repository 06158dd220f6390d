// Stand-in written for this project from its caller (controller/FullscreenVideoPlayer), replacing the
// YouTube Android Player API (com.google.android.youtube.player), which no registry serves. The real
// player needs the YouTube app service, which this machine lacks, so this is a plain stand-in.
package com.google.android.youtube.player

/** A player handed out by a [Provider] once it is initialized. */
interface YouTubePlayer {
    /** Loads the video without playing it. */
    fun cueVideo(videoId: String?)

    /** Something that hands out players, such as [YouTubePlayerSupportFragment]. */
    interface Provider {
        fun initialize(developerKey: String, listener: OnInitializedListener)
    }

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider?, player: YouTubePlayer?, wasRestored: Boolean)

        fun onInitializationFailure(provider: Provider?, result: YouTubeInitializationResult?)
    }
}
