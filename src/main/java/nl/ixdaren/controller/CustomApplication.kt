/*
 * Registers the Application with the process-wide lifecycle, so the shared wasInBackground flag is
 * set to true whenever the app comes to the foreground and to false when it goes to the
 * background.
 */
package nl.ixdaren.controller

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import nl.ixdaren.helper.wasInBackground

class CustomApplication : Application(), LifecycleObserver {
    /**
     * Holds this Application from onCreate onward and is null before then; only this class can
     * assign it.
     */
    var appContext: Context? = null
        private set

    override fun onCreate() {
        super.onCreate()
        appContext = this

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        wasInBackground = true
        Log.e("IN", "FOREGROUND")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        wasInBackground = false
        Log.e("IN", "BACKGROUND")
    }
}
