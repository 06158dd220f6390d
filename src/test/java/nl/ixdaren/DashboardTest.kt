/*
 * Robolectric tests of the logged-in Dashboard, each starting with logIn against the fresh backend
 * that AppTest provides. They cover the navigation graph and its five tabs, the news list with its
 * detail, image and newsletters, reading a message and its badge, a refresh answered after the tab
 * is left, a file shown in PdfWebview and then downloaded and opened, the information screens, and
 * the two image dialogs. Assertions compare what is on screen with the backend's data JSON, with
 * URLs built by Router, and with the app's global navController. The private helpers find the
 * bottom navigation and lists and check that a dialog's close button dismisses it.
 */
package nl.ixdaren

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.glide.slider.library.SliderLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonPrimitive
import java.io.File
import java.time.Duration
import nl.alverex.api.Router
import nl.alverex.controller.FullHintImageScreen
import nl.alverex.controller.FullImageScreen
import nl.ixdaren.controller.Dashboard
import nl.ixdaren.controller.FullscreenVideoPlayer
import nl.ixdaren.controller.PdfWebview
import nl.ixdaren.controller.information.RegulationDetail
import nl.ixdaren.controller.myoegema.expense.ExpenseOverview
import nl.ixdaren.helper.navController
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The Dashboard, news, messages, files, information and the image dialogs. */
class DashboardTest : AppTest() {
    /**
     * Shorthand for the bottom navigation, whose menu items and badges several tests read.
     */
    private fun Dashboard.nav() = findViewById<BottomNavigationView>(R.id.bottom_navigation)
    private fun list(activity: android.app.Activity, id: Int) = activity.findViewById<RecyclerView>(id)

    @Test
    fun dashboardHostsTheGraphWithFiveTabsAndAnUnreadBadge() {
        val dashboard = logIn()
        // The main fragment must be a NavHostFragment, and the app's global navController must be
        // that host's own controller.
        val host = dashboard.supportFragmentManager.findFragmentById(R.id.main_fragment) as NavHostFragment
        assertSame(host.navController, navController)
        assertEquals(R.id.newsOverview, navController.graph.startDestination)
        val tabs = intArrayOf(R.id.newsOverview, R.id.messageOverview, R.id.driverScreen, R.id.myIxdarenScreen, R.id.knowledgeOverview)
        // The menu must hold exactly these five tab ids, in this order.
        assertArrayEquals(tabs, (0 until dashboard.nav().menu.size()).map { dashboard.nav().menu.getItem(it).itemId }.toIntArray())
        assertEquals(t("menu_messages_label"), dashboard.nav().menu.getItem(1).title)
        // The backend data holds one message that u1 has not read, msg-1, so the messages tab has
        // a badge right after login.
        assertNotNull("msg-1 is unread", dashboard.nav().getBadge(R.id.messageOverview))
        // Tabs are visited from last to first. Every one, the start destination included, is then
        // reached by a real switch from another tab.
        for (tab in tabs.reversed()) {
            openTab(dashboard, tab)
            assertEquals(tab, navController.currentDestination!!.id)
        }
    }

    @Test
    fun newsListOpensDetailImageAndNewsletter() {
        val dashboard = logIn()
        val news = list(dashboard, R.id.news_list)
        // Row 0 is a news item with an attachment, because its detail shows a clickable image that
        // opens FullImageScreen with the single image visible and the slider hidden.
        assertEquals(2, rows(news))
        clickRow(news, 0)
        assertEquals(R.id.newsDetail, navController.currentDestination!!.id)
        assertEquals("New trucks for the Zwolle depot", text(dashboard.window.decorView, R.id.title))
        click(dashboard, R.id.img)
        assertTrue(ShadowDialog.getLatestDialog() is FullImageScreen)
        val image = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, image.findViewById<View>(R.id.single_img).visibility)
        assertEquals(View.GONE, image.findViewById<View>(R.id.slider).visibility)
        image.dismiss()

        // Popping back to the overview recreates its view, and settle lets the news and newsletter
        // requests answer before the lists are read.
        navController.popBackStack()
        settle()
        val sections = list(dashboard, R.id.newsletter_list)
        assertEquals(1, rows(sections))
        // Tapping the year section fills its nested detailed_list with that year's letters, and
        // that nested list is then laid out and tapped.
        clickRow(sections, 0)
        val letters = sections.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.detailed_list)
        assertEquals("Newsletter November 2026", text(letters.getChildAt(0), R.id.newsletter_title))
        // Row 1 of the nested list opens PdfWebview. The URL it loads ends with the requestFile
        // link for sample.pdf.
        clickRow(letters, 1)
        val pdf = next(PdfWebview::class.java)
        assertTrue(shadowOf(pdf.findViewById<WebView>(R.id.webview)).lastLoadedUrl!!
            .endsWith("url=" + Router.getInfoLink("Employee", "requestFile", "sample.pdf")))
    }

    @Test
    fun readingTheUnreadMessageMarksItAndRemovesTheBadge() {
        val dashboard = logIn()
        openTab(dashboard, R.id.messageOverview)
        val messages = list(dashboard, R.id.message_list)
        assertEquals(2, rows(messages))
        // The two messages have view types 1 and 2, and the row with type 2 is the unread one that
        // is tapped.
        val types = (0 until 2).map { messages.adapter!!.getItemViewType(it) }
        assertEquals(listOf(1, 2), types.sorted())
        clickRow(messages, types.indexOf(2))
        assertEquals(R.id.messageDetail, navController.currentDestination!!.id)
        assertEquals("Road works on the A28", text(dashboard.window.decorView, R.id.title))
        settle()
        val msg = backend.data.getAsJsonArray("notifications").map { it.asJsonObject }.first { it["_id"].asString == "msg-1" }
        // The read mark reaches the backend while the detail is open, yet the badge stays until
        // the list is shown again.
        assertTrue(msg.getAsJsonArray("read_by").contains(JsonPrimitive("u1")))
        assertNotNull(dashboard.nav().getBadge(R.id.messageOverview))

        // Going back rebuilds the message list: the badge disappears, and both rows now have view
        // type 1.
        dashboard.onBackPressed()
        settle()
        assertEquals(R.id.messageOverview, navController.currentDestination!!.id)
        assertNull(dashboard.nav().getBadge(R.id.messageOverview))
        assertEquals(listOf(1, 1), (0 until 2).map { list(dashboard, R.id.message_list).adapter!!.getItemViewType(it) })

        // A pull to refresh answered after the tab is left (the stand-in holds its answer till then)
        val swipe = dashboard.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // Holding the backend's lock delays the refresh answer. The refresh is fired through
        // mListener, read by reflection as a pull would, and the tab is switched before the answer
        // can arrive.
        synchronized(backend) {
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            openTab(dashboard, R.id.newsOverview)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // Leaving the lock lets the held answer through. After it is handled, the news tab must
        // still be the current destination.
        settle()
        assertEquals(R.id.newsOverview, navController.currentDestination!!.id)
    }

    @Test
    fun downloadableFileOpensInWebviewAndDownloads() {
        val dashboard = logIn()
        openTab(dashboard, R.id.myIxdarenScreen)
        // Row 4 of the options list opens the expense overview.
        clickRow(list(dashboard, R.id.options_list), 4)
        val expenses = next(ExpenseOverview::class.java).also { settle() }
        clickRow(list(expenses, R.id.stroke_list), 0)
        // Row 0 of the expense list is expanded, and the first entry of its nested file_list is
        // tapped to open the file.
        clickRow(list(expenses, R.id.stroke_list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.file_list), 0)
        val pdf = next(PdfWebview::class.java)
        val link = Router.getInfoLink("Employee", "requestFile", "sample.pdf")
        assertTrue(shadowOf(pdf.findViewById<WebView>(R.id.webview)).lastLoadedUrl!!.endsWith("url=$link"))

        // Storage permission is granted first, so the download is written to Apps/download.pdf in
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val saved = File(Environment.getExternalStorageDirectory(), "Apps/download.pdf")
        shadowOf(pdf).clickMenuItem(R.id.download_btn)
        // The success dialog's message starts with Document Downloaded, and the saved bytes must
        // equal the backend's sample.pdf.
        waitUntil("success dialog") { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.startsWith("Document Downloaded") } == true }
        assertArrayEquals(backend.file("sample.pdf"), saved.readBytes())
        // The negative button opens the saved file: a content URI intent with read permission
        // granted, whose bytes match the file on disk.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val viewer = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("content", viewer.data!!.scheme)
        assertTrue(viewer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertArrayEquals(saved.readBytes(), pdf.contentResolver.openInputStream(viewer.data!!)!!.readBytes())

        // A failed download closes its spinner
        Router.baseUrl = backend.baseUrl + "gone/"
        shadowOf(pdf).clickMenuItem(R.id.download_btn)
        val spinner = ShadowDialog.getLatestDialog()
        assertTrue(spinner.isShowing)
        waitUntil("failed download") { !spinner.isShowing }
    }

    @Test
    fun informationListsRegulationsAndMovies() {
        val dashboard = logIn()
        // Information is opened from the options menu, not from a tab.
        shadowOf(dashboard).clickMenuItem(R.id.information)
        settle()
        assertEquals(R.id.informationOverview, navController.currentDestination!!.id)
        // The row count must match the backend's regulations array, whatever its size.
        assertEquals(backend.data.getAsJsonArray("regulations").size(), rows(list(dashboard, R.id.regulation_list)))
        clickRow(list(dashboard, R.id.regulation_list), 0)
        val regulation = next(RegulationDetail::class.java)
        // The toolbar title comes from the first regulation in the backend data.
        assertEquals("Driving and rest times", regulation.findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text.toString())
        assertEquals(View.VISIBLE, regulation.findViewById<View>(R.id.search_bar_layout).visibility)

        assertEquals(2, rows(list(dashboard, R.id.education_list)))
        clickRow(list(dashboard, R.id.education_list), 0)
        // Row 0 of the education list opens the full-screen player, with the video's id passed as
        // the video extra.
        assertEquals("eco-drive01", next(FullscreenVideoPlayer::class.java).intent.getStringExtra("video"))
    }

    @Test
    fun imageDialogsShowSlidesOrBitmapAndClose() {
        val dashboard = logIn()
        // With three images the dialog shows a slider whose pager holds all three.
        val slides = FullImageScreen(dashboard, android.R.style.Theme_Black_NoTitleBar_Fullscreen, listOf("sample.png", "sample.png", "sample.png"))
        slides.show()
        val slider = slides.findViewById<SliderLayout>(R.id.slider)
        assertEquals(View.VISIBLE, slider.visibility)
        assertEquals(3, (slider.getChildAt(0) as ViewPager).adapter!!.count)
        closes(slides)

        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val hint = FullHintImageScreen(dashboard, android.R.style.Theme_Black_NoTitleBar_Fullscreen, bitmap)
        hint.show()
        // The hint screen must show exactly the bitmap it was given, checked by identity, not by
        // equal pixels.
        assertSame(bitmap, (hint.findViewById<ImageView>(R.id.single_img).drawable as BitmapDrawable).bitmap)
        closes(hint)
    }

    /**
     * The dialog must be showing, and its close button must dismiss it at once, without idling the
     * looper.
     */
    private fun closes(dialog: Dialog) {
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.close_btn).performClick()
        assertFalse(dialog.isShowing)
    }
}
