/*
 * Robolectric tests of the account flows, run against the backend server that AppTest starts fresh
 * for each test: start with a stored session, login with its form checks, password reset, logout,
 * push profile registration, return from the background, and PIN entry. Each test drives real
 * activities through AppTest's helpers. It then checks what the app showed (snackbars, dialogs,
 * started intents, preferences) and what the backend recorded in its data JSON. Private helpers
 * read preferences, the backend's message texts and snackbar texts, open the PIN screen from the
 * Dashboard, and send every screen to the background before bringing one back.
 */
package nl.ixdaren

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import nl.alverex.api.ApiHelper
import nl.alverex.api.Router
import nl.alverex.controller.PinHelper
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.ixdaren.api.Api
import nl.ixdaren.controller.Dashboard
import nl.ixdaren.controller.LoginScreen
import nl.ixdaren.controller.PinScreen
import nl.ixdaren.controller.driver.planning.StopOverview
import nl.ixdaren.controller.myoegema.payslip.PayslipOverview
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.model.PerformanceDoc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Start, log in, forgot password, log out, push profile, return from background, PIN. */
class AccountTest : AppTest() {
    /**
     * Read on each access, so it always refers to the application Robolectric set up for the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    @Config(qualifiers = "nl")
    fun startLoadsDeviceLanguageThenStoredSessionOpensDashboard() {
        // The nl qualifier makes the device language Dutch, so the login button shows the Dutch
        // label before anyone logs in.
        assertEquals("Inloggen", loginForm().findViewById<TextView>(R.id.login_btn).text.toString())
        logIn()
        // After logIn has stored a session token, a second LoginScreen goes straight to the
        // Dashboard and never builds the form, so its email field is null.
        val again = launch(LoginScreen::class.java)
        next(Dashboard::class.java)
        assertNull(again.findViewById<View>(R.id.email))
        assertEquals("u1", DataStorage.loggedUser._id)
    }

    @Test
    fun wrongPasswordShowsServerErrorThenRightOneOpensDashboard() {
        val login = loginForm()
        type(login, R.id.email, USER)
        type(login, R.id.password, "Ixdaren2025")
        click(login, R.id.login_btn)
        // The snackbar must show exactly the text the backend holds under
        // messages.wrong_credentials. No activity starts and no session token is stored.
        waitUntil("error") { message("wrong_credentials") in snackbars(login) }
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("", pref(SharedPreferenceHelper.SESSION_TOKEN))

        // An answer with neither error nor user opens nothing and closes the spinner
        val empty = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Every path gets the two-byte body {} so the login reply carries neither an error nor a
        // user.
        empty.createContext("/") { exchange -> exchange.sendResponseHeaders(200, 2); exchange.responseBody.use { it.write("{}".toByteArray()) } }
        empty.start()
        // Changing Router.baseUrl redirects every API call to this server. It is restored right
        // after the spinner closes, so later steps reach the test backend again.
        Router.baseUrl = "http://127.0.0.1:${empty.address.port}/"
        click(login, R.id.login_btn)
        // The latest dialog after the click is the spinner the login request opened. Its closing
        // shows the empty answer was handled.
        val spinner = ShadowDialog.getLatestDialog()
        waitUntil("empty answer") { !spinner.isShowing }
        empty.stop(0)
        Router.baseUrl = backend.baseUrl
        assertNull(shadowOf(app).nextStartedActivity)

        // Only the password changes, and the email typed earlier stays in its field.
        type(login, R.id.password, PASSWORD)
        click(login, R.id.login_btn)
        next(Dashboard::class.java)
        assertEquals("u1", DataStorage.loggedUser._id)
        assertEquals("Jan", DataStorage.loggedUser.first_name.string)
    }

    @Test
    fun formChecksFlagEachBadFieldAndSendNothing() {
        val login = loginForm()
        val email = login.findViewById<EditText>(R.id.email)
        val password = login.findViewById<EditText>(R.id.password)
        // Comparing the backend's answered count before and after shows that no invalid form
        // reached the server.
        val answered = backend.answered
        // An address without a domain suffix fails the email check, and a password of spaces only
        // is flagged as required, the same as an empty one.
        type(login, R.id.email, "driver@ixdaren")
        type(login, R.id.password, "   ")
        click(login, R.id.login_btn)
        assertEquals(t("email_incorrect_label"), email.error?.toString())
        assertEquals(t("required_field_label"), password.error?.toString())

        type(login, R.id.email, USER)
        type(login, R.id.password, "")
        click(login, R.id.login_btn)
        assertEquals(t("required_field_label"), password.error?.toString())

        type(login, R.id.email, "")
        // Forgot password checks only the email field. An empty address is flagged as incorrect,
        // not as required.
        click(login, R.id.forgot_btn)
        assertEquals(t("email_incorrect_label"), email.error?.toString())
        // settle gives any request that might have been queued time to reach the backend before
        // the count is compared.
        settle()
        assertEquals(answered, backend.answered)
    }

    @Test
    fun forgotPasswordResetsKnownMailOnly() {
        val login = loginForm()
        type(login, R.id.email, "nobody@ixdaren.nl")
        click(login, R.id.forgot_btn)
        // The unknown address gets the backend's unknown_user text and leaves no reset behind.
        // That is why exactly one reset exists at the end.
        waitUntil("error") { message("unknown_user") in snackbars(login) }
        type(login, R.id.email, USER)
        click(login, R.id.forgot_btn)
        waitUntil("success") { t("login_forgot_password_success_label") in snackbars(login) }
        val resets = backend.data.getAsJsonArray("password_resets")
        assertEquals(1, resets.size())
        assertEquals(USER, resets[0].asJsonObject.get("user_name").asString)
    }

    @Test
    fun logOutEndsSessionResetsUserDataAndShowsLoginForm() {
        val dashboard = logIn()
        val token = pref(SharedPreferenceHelper.SESSION_TOKEN)
        // performanceDocs is filled by hand so the test can show that logout clears it as well.
        DataStorage.performanceDocs = listOf(PerformanceDoc())
        // These references are checked with assertSame after logout: translations and general data
        // must be the same objects, not cleared or reloaded.
        val translations = DataStorage.translations
        val generalData = DataStorage.generalData
        assertTrue(DataStorage.notification.isNotEmpty() && DataStorage.news.isNotEmpty())

        shadowOf(dashboard).clickMenuItem(R.id.logout)
        // Logout finishes asynchronously, and the emptied user id marks that it is done.
        waitUntil("logout") { DataStorage.loggedUser._id == "" }
        assertEquals("", pref(SharedPreferenceHelper.SESSION_TOKEN))
        assertTrue(DataStorage.notification.isEmpty() && DataStorage.news.isEmpty())
        assertSame(translations, DataStorage.translations)
        assertSame(generalData, DataStorage.generalData)
        assertTrue(DataStorage.performanceDocs.isEmpty())
        val login = next(LoginScreen::class.java)
        waitUntil("login form") { login.findViewById<View>(R.id.email) != null }

        // The ended session is refused, and the app shows why.
        SharedPreferenceHelper.savePreferenceString(SharedPreferenceHelper.SESSION_TOKEN, token)
        // Any call that needs a session will do here. The backend refuses it, and the app shows
        // the no_session text on the login screen.
        Api.readNotification("msg-1") {}
        waitUntil("refusal") { message("no_session") in snackbars(login) }
    }

    @Test
    fun pushProfileIsRegisteredWithTokenAndProfile() {
        // No user logs in: the profile is stored on the backend under the DEVICE_TOKEN_ID
        // preference, not under a user.
        loginForm()
        var done = 0
        // done counts callbacks. Each waitUntil needs the previous callback before the next call
        // is made, so register, token and update reach the backend in that order.
        ApiHelper.registerDeviceProfile { done++ }
        waitUntil("register") { done == 1 }
        ApiHelper.appendPushToken("pw-1") { done++ }
        waitUntil("token") { done == 2 }
        ApiHelper.updateDeviceProfile(mapOf("mobile" to "06-1")) { done++ }
        waitUntil("update") { done == 3 }
        val profile = backend.data.getAsJsonObject("push_profiles").getAsJsonObject(pref(SharedPreferenceHelper.DEVICE_TOKEN_ID))
        assertEquals("pw-1", profile.get("push_token").asString)
        assertEquals("06-1", profile.getAsJsonObject("push_profile").get("mobile").asString)
    }

    @Test
    fun returnFromBackgroundRefreshesNewsAndShowsPreScheduleOnce() {
        val dashboard = logIn()
        // After login, the backend's news is emptied and the pre-schedule comment is blanked. The
        // refresh on return must then show the news placeholder, and the dialog must hide its
        // comment section.
        backend.data.add("news", JsonArray())
        backend.data.getAsJsonObject("preschedule").getAsJsonObject("comment").addProperty("data", "")
        // started.last() is the Dashboard that logIn built.
        toBackgroundAndBack(started.last())
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.placeholder).visibility)

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("12-BXL-3", dialog.findViewById<TextView>(R.id.license_plate).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.fork_layout).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.comment_layout).visibility)
        // Sending records u1 in the pre-schedule's read_by on the backend. After that, the second
        // return must not show the dialog again.
        dialog.findViewById<View>(R.id.send_btn).performClick()
        settle()
        assertFalse(dialog.isShowing)
        assertTrue(backend.data.getAsJsonObject("preschedule").getAsJsonArray("read_by").contains(JsonPrimitive("u1")))

        toBackgroundAndBack(started.last())
        // Only dialogs with a send button are counted, so other dialogs shown on return do not
        // affect the check that it appeared once.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.send_btn) != null })
    }

    @Test
    fun resumeRestartsWithoutTranslationsAndRefreshesOrClosesScreens() {
        // Setup left DataStorage.translations empty. Opening a deeper screen first makes the app
        // restart at LoginScreen with FLAG_ACTIVITY_CLEAR_TASK.
        launch(PayslipOverview::class.java)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(LoginScreen::class.java.name, restart.component?.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // Logged out: the stop list closes, no pre-schedule is asked.
        val login = loginForm()
        // The planning extra is an empty JSON object, which is enough to open the stop list.
        val stops = launch(StopOverview::class.java, Intent(app, StopOverview::class.java).putExtra("planning", "{}"))
        val answered = backend.answered
        // With no user logged in, the return closes the stop list and sends no request at all.
        toBackgroundAndBack(started.last())
        assertTrue(stops.isFinishing)
        assertEquals(answered, backend.answered)

        // Logged in: the payslips reload.
        type(login, R.id.email, USER)
        type(login, R.id.password, PASSWORD)
        click(login, R.id.login_btn)
        next(Dashboard::class.java)
        val payslips = launch(PayslipOverview::class.java)
        settle()
        assertEquals(View.GONE, payslips.findViewById<View>(R.id.placeholder).visibility)
        // The payslips are emptied after the first load, so the placeholder appearing proves that
        // the return reloaded them.
        backend.data.add("payslips", JsonArray())
        toBackgroundAndBack(started.last())
        assertEquals(View.VISIBLE, payslips.findViewById<View>(R.id.placeholder).visibility)
    }

    @Test
    fun pinIsConfirmedThenCheckedBeforePayslips() {
        val dashboard = logIn()
        var pin = openPin(dashboard)
        // The PIN screen carries, as an extra, the class name of the activity it opens after a
        // correct PIN.
        assertEquals(PayslipOverview::class.java.name, pin.intent.getStringExtra("activity"))
        // With no stored PIN, the first one typed is shown in a confirm dialog and stored only
        // after the positive button.
        typePin(pin, "1234")
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shadowOf(confirm).message.contains("1234"))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1234", PinHelper.pincode)
        next(PayslipOverview::class.java)

        pin = openPin(dashboard)
        typePin(pin, "9999")
        // A wrong PIN shows an error snackbar and starts no activity, so the same screen then
        // accepts the right PIN.
        waitUntil("wrong pin") { "Geen geldige pincode" in snackbars(pin) }
        assertNull(shadowOf(app).nextStartedActivity)
        typePin(pin, "1234")
        next(PayslipOverview::class.java)

        pin = openPin(dashboard)
        // Back on the PIN screen closes it without opening payslips. The 100 ms idle lets the
        // finish run.
        pin.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(pin.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * The form may appear after the activity's setup, so the helper waits for the email field
     * before returning.
     */
    private fun loginForm(): LoginScreen = launch(LoginScreen::class.java).also { login ->
        waitUntil("login form") { login.findViewById<View>(R.id.email) != null }
    }

    /**
     * A missing key reads as an empty string, which these tests take to mean no session token.
     */
    private fun pref(key: String) = SharedPreferenceHelper.getPreferenceString(key, "")

    /**
     * Error texts come from the backend's messages object, so the assertions follow whatever the
     * data file holds.
     */
    private fun message(key: String) = backend.data.getAsJsonObject("messages").get(key).asString

    /** The texts of the snackbars on the screen. */
    private fun snackbars(activity: Activity): List<String> = views(activity.window.decorView)
        .filter { it.id == com.google.android.material.R.id.snackbar_text }.map { (it as TextView).text.toString() }


    /**
     * Row 2 of the options list on the myIxdarenScreen tab is the one that leads to the PIN
     * screen.
     */
    private fun openPin(dashboard: Dashboard): PinScreen {
        openTab(dashboard, R.id.myIxdarenScreen)
        clickRow(dashboard.findViewById(R.id.options_list), 2)
        return next(PinScreen::class.java)
    }

    private fun typePin(pin: PinScreen, digits: String) {
        // Only Button descendants of the pin lock view count as keys. Each digit clicks the first
        // button whose text equals that digit.
        val keys = views(pin.findViewById(R.id.pin_lock_view)).filterIsInstance<Button>()
        digits.forEach { digit -> keys.first { it.text == digit.toString() }.performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Stops every screen until the process goes to the background, then brings the given one back. */
    private fun toBackgroundAndBack(front: ActivityController<out Activity>) {
        // Pausing and stopping every resumed activity leaves the process lifecycle with no started
        // activity. The one-second idle lets its delayed stop event fire, so the app counts as in
        // the background.
        started.filter { (it.get() as LifecycleOwner).lifecycle.currentState == Lifecycle.State.RESUMED }.forEach { it.pause().stop() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Restarting and resuming the given screen brings the process back to the front, which
        // triggers the app's return-from-background work.
        front.restart().resume()
        settle()
    }
}
