// Stand-in written for this project from its caller (controller/FullscreenVideoPlayer), replacing the
// YouTube Android Player API (com.google.android.youtube.player), which no registry serves. The real
// player needs the YouTube app service, which this machine lacks, so this is a plain stand-in.
package com.google.android.youtube.player

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog

/** Why a player could not be initialized. */
enum class YouTubeInitializationResult(val isUserRecoverableError: Boolean) {
    SERVICE_MISSING(true),
    INTERNAL_ERROR(false);

    /** A dialog telling the user what is wrong; its button closes it. */
    fun getErrorDialog(activity: Activity, requestCode: Int): Dialog {
        return AlertDialog.Builder(activity)
            .setMessage("YouTube: " + name + " (" + requestCode + ")")
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
