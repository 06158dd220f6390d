package nl.ixdaren

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import nl.alverex.api.ApiHelper
import nl.alverex.api.Router
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.VolleyHelper
import nl.ixdaren.controller.Dashboard
import nl.ixdaren.controller.LoginScreen
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.wasInBackground
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stub.backend.BackendServer

/**
 * Base of the app's tests: a fresh backend stand-in for every test, the app's process-wide state
 * reset, and the steps a user takes (log in, tap a row, open the next screen).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: BackendServer
    /** The activities this test built, latest last. */
    val started = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun startBackend() {
        backend = BackendServer(File("stubs/backend/data.json"), Integer.getInteger("backend.port", 0)).start()
        Router.baseUrl = backend.baseUrl
        ApiHelper.volleyHelper = VolleyHelper()
        DataStorage.recreate()
        DataStorage.translations = HashMap()
        DialogHelper.hideProgressDialog()
        // A snackbar the last test left showing would otherwise hold back this test's first one.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // The process lifecycle outlives a test: the app is in front, with none of the last test's activities.
        val owner = ProcessLifecycleOwner.get()
        listOf("mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent").forEach {
            ProcessLifecycleOwner::class.java.getDeclaredField(it).apply { isAccessible = true }.set(owner, if (it.endsWith("Sent")) false else 0)
        }
        (owner.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.RESUMED
        wasInBackground = false
    }

    @After
    fun stopBackend() = backend.stop()

    /** Runs the main looper until the condition holds (Volley answers on it). */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the app has sent nothing new for a while. */
    fun settle() {
        var seen = -1
        var quiet = 0
        while (quiet < 8) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
            if (backend.answered == seen) quiet++ else { seen = backend.answered; quiet = 0 }
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().also { started.add(it) }.get()

    /** Builds the activity that the app started last, with the app's intent. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(cls: Class<T>): T {
        var intent: Intent? = null
        waitUntil("start of ${cls.simpleName}") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null && intent!!.component?.className == cls.name
        }
        return launch(cls, intent)
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lays the list out and taps its row. */
    fun clickRow(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun rows(list: RecyclerView): Int = list.adapter?.itemCount ?: 0

    /** From the launch activity through the login form to the Dashboard, as a user starts. */
    fun logIn(mail: String = USER, password: String = PASSWORD): Dashboard {
        val login = launch(LoginScreen::class.java)
        waitUntil("login form") { login.findViewById<View>(R.id.email) != null }
        type(login, R.id.email, mail)
        type(login, R.id.password, password)
        click(login, R.id.login_btn)
        return next(Dashboard::class.java).also { settle() }
    }

    fun openTab(dashboard: Dashboard, item: Int) {
        dashboard.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item
        settle()
    }

    fun dialogText(): String = ShadowDialog.getLatestDialog()?.let { shadowOf(it).toString() } ?: ""

    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf()

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun text(activity: Activity, id: Int): String = text(activity.window.decorView, id)

    fun snackbar(activity: Activity): String? =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    fun t(key: String): String = DataStorage.translations[key].toString()

    companion object {
        const val USER = "driver@ixdaren.nl"
        const val PASSWORD = "Ixdaren2026"
    }
}
