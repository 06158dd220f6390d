/*
 * Shows one YouTube video full screen. onCreate sets up the layout and starts initializing the
 * embedded player fragment with this activity as the listener, and the library then calls back one
 * of the two initialization handlers. On success, the video whose id arrives in the "video" intent
 * extra is cued. On failure, the user sees either the library's recovery dialog or a toast.
 */
package nl.ixdaren.controller

import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import nl.ixdaren.R
import nl.ixdaren.helper.LocalApplicationActivity

class FullscreenVideoPlayer : LocalApplicationActivity(), YouTubePlayer.OnInitializedListener {
    /** The player view.  */
    private var youtubePlayer: YouTubePlayerSupportFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_screen)

        findViewById<ImageView>(R.id.close_btn).setOnClickListener { finish() }

        // Set up the player view.
        youtubePlayer =
            supportFragmentManager.findFragmentById(R.id.youtube_player) as YouTubePlayerSupportFragment
        youtubePlayer?.initialize("YOUR_YOUTUBE_API_KEY", this)
    }

    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider?,
        player: YouTubePlayer?,
        wasRestored: Boolean
    ) {
        // When the player restored its own state, the video is already set, so cueing it again is
        // skipped; cueVideo prepares the video without starting playback.
        if (!wasRestored) {
            player!!.cueVideo(intent.getStringExtra("video"))
        }
    }

    override fun onInitializationFailure(
        provider: YouTubePlayer.Provider?,
        result: YouTubeInitializationResult?
    ) {
        // Recoverable errors get the library's own dialog, opened with the request code below; any
        // other result is shown as its text in a long toast.
        if (result!!.isUserRecoverableError) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show()
        } else {
            val errorMessage =
                String.format("error: %s", result.toString())
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val RECOVERY_DIALOG_REQUEST = 500
    }
}
