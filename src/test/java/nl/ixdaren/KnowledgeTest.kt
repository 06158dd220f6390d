/*
 * Covers the knowledge tab's toolboxes, their question forms, attachments and video, and the
 * regulation detail with its search. The tests click through the screens from a logged-in
 * dashboard. results reads what the backend stored for user u1, so a null result proves that
 * nothing was sent. option indexes a question by its position in the survey layout and an answer
 * by its position in that question's radio group. titles lays out a regulation list by hand so
 * every row can be read. regulationSearchLooksThreeLevelsDown adds a deeper node to backend.data
 * before logging in, so the screen loads it.
 */
package nl.ixdaren

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.google.gson.JsonPrimitive
import nl.alverex.api.Router
import nl.ixdaren.controller.Dashboard
import nl.ixdaren.controller.FullscreenVideoPlayer
import nl.ixdaren.controller.PdfWebview
import nl.ixdaren.controller.information.RegulationDetail
import nl.ixdaren.controller.knowledge.KnowledgeDetail
import nl.ixdaren.controller.knowledge.KnowledgeOverviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Toolboxes and their questions, the video player and the regulations. */
class KnowledgeTest : AppTest() {


    /** The knowledge tab's list of toolboxes. */
    private fun toolboxes(): Pair<Dashboard, RecyclerView> {
        val dashboard = logIn()
        openTab(dashboard, R.id.knowledgeOverview)
        return dashboard to dashboard.findViewById(R.id.toolbox_list)
    }

    private fun option(detail: Activity, question: Int, answer: Int): RadioButton =
        detail.findViewById<LinearLayout>(R.id.toolbox_survey_layout).getChildAt(question)
            .findViewById<RadioGroup>(R.id.radio_group).getChildAt(answer) as RadioButton

    /**
     * Returns null until some toolbox result has been stored for u1.
     */
    private fun results() = backend.data.getAsJsonObject("toolbox_results").getAsJsonObject("u1")

    @Test
    fun toolboxWithNodesOpensItsNodeAndStoresTheAnswer() {
        val (_, list) = toolboxes()
        assertEquals(2, rows(list))
        // Row 1 is a toolbox with nodes, so it opens a list of its nodes instead of a detail
        // screen.
        clickRow(list, 1)
        val nodes = next(KnowledgeOverviewActivity::class.java).also { settle() }
        assertEquals("Loading and unloading", text(nodes, R.id.news_title))

        // A refresh that no longer lists the toolbox keeps the one shown
        val shown = backend.data.getAsJsonArray("toolboxes").remove(1)
        // Pausing and resuming the last started activity makes the node screen reload. The removed
        // toolbox is added back afterwards so later steps still find it.
        started.last().pause().resume()
        settle()
        assertEquals(1, rows(nodes.findViewById(R.id.toolbox_list)))
        backend.data.getAsJsonArray("toolboxes").add(shown)

        clickRow(nodes.findViewById(R.id.toolbox_list), 0)

        val detail = next(KnowledgeDetail::class.java)
        assertEquals("Securing cargo", text(detail, R.id.survey_title))
        option(detail, 0, 0).performClick()
        click(detail, R.id.send_btn)
        // The send button is hidden once the result is stored, so its GONE state is polled.
        waitUntil("stored result") { detail.findViewById<View>(R.id.send_btn).visibility == View.GONE }
        assertEquals(5, results().getAsJsonObject("tb-2-1")["tb-2-1-q1"].asInt)
        assertTrue(option(detail, 0, 0).isChecked)
        // After sending, the chosen answer takes the colour for its result and is disabled.
        assertEquals(Color.parseColor("#629677"), option(detail, 0, 0).currentTextColor)
        assertFalse(option(detail, 0, 0).isEnabled)
        assertEquals(t("knowledge_success_message_label"), snackbar(detail))
    }

    @Test
    fun answersOnePerQuestionAllRequiredWithResultColours() {
        val (_, list) = toolboxes()
        clickRow(list, 0)
        val detail = next(KnowledgeDetail::class.java)
        click(detail, R.id.send_btn)
        assertEquals(t("knowledge_fill_all_message_label"), snackbar(detail))

        // Two choices for the first question still leave the second one open
        option(detail, 0, 1).performClick()
        // The second pick in the same radio group unchecks the first, so only one answer per
        // question remains.
        option(detail, 0, 0).performClick()
        assertFalse(option(detail, 0, 1).isChecked)
        click(detail, R.id.send_btn)
        settle()
        // While question 2 is unanswered nothing is sent, so results stays null.
        assertNull(results())
        assertEquals(t("knowledge_fill_all_message_label"), snackbar(detail))

        option(detail, 1, 1).performClick()
        click(detail, R.id.send_btn)
        waitUntil("stored result") { detail.findViewById<View>(R.id.send_btn).visibility == View.GONE }
        val stored = results().getAsJsonObject("tb-1")
        // Values are stored under the toolbox id and then per question id.
        assertEquals(JsonPrimitive(1), stored["tb-1-q1"])
        assertEquals(JsonPrimitive(4), stored["tb-1-q2"])
        assertEquals(Color.parseColor("#629677"), option(detail, 0, 0).currentTextColor)
        assertTrue(option(detail, 1, 1).isChecked)
        // The wrong answer turns Color.RED, while the right answer to question 1 gets the same
        // colour as in the previous test.
        assertEquals(Color.RED, option(detail, 1, 1).currentTextColor)
        assertFalse(option(detail, 1, 0).isChecked)

        // Only the wrong answer with a reference offers its regulation
        val survey = detail.findViewById<LinearLayout>(R.id.toolbox_survey_layout)
        // Only question 2, answered wrongly and carrying a reference, shows its regulation button.
        assertEquals(View.GONE, survey.getChildAt(0).findViewById<View>(R.id.regulation_btn).visibility)
        survey.getChildAt(1).findViewById<View>(R.id.regulation_btn).performClick()
        val regulation = next(RegulationDetail::class.java)
        assertEquals("Daily rest", text(regulation, R.id.custom_toolbar))
        assertEquals(View.GONE, regulation.findViewById<View>(R.id.search_bar_layout).visibility)
    }

    @Test
    fun toolboxOpensAttachmentAndCuesVideo() {
        val (_, list) = toolboxes()
        clickRow(list, 0)
        val detail = next(KnowledgeDetail::class.java)
        click(detail, R.id.pdf_btn)
        val pdf = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PdfWebview::class.java.name, pdf.component!!.className)
        // The attachment opens PdfWebview, with a url extra that ends in "url=" plus the media
        // URL.
        assertTrue(pdf.getStringExtra("url")!!.endsWith("url=" + Router.getMediaUrl("sample.pdf")))

        click(detail, R.id.img)
        val player = next(FullscreenVideoPlayer::class.java)
        val fragment = player.supportFragmentManager.findFragmentById(R.id.youtube_player) as YouTubePlayerSupportFragment
        // The player cues the toolbox's video id.
        assertEquals("coupling-01", fragment.cuedVideoId)
    }

    /** From the Dashboard's information screen, the first regulation. */
    private fun firstRegulation(): RegulationDetail {
        val dashboard = logIn()
        shadowOf(dashboard).clickMenuItem(R.id.information)
        settle()
        clickRow(dashboard.findViewById(R.id.regulation_list), 0)
        return next(RegulationDetail::class.java)
    }

    private fun titles(list: RecyclerView): List<String> {
        // The list is measured at 1080 wide and up to 20000 high so every row is laid out and
        // childCount covers the whole list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.regulation_title).text.toString() }
    }

    @Test
    fun regulationShowsContentSubRegulationsAndAttachment() {
        val detail = firstRegulation()
        assertEquals("Driving and rest times", text(detail, R.id.custom_toolbar))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.search_bar_layout).visibility)
        assertEquals(2, rows(detail.findViewById(R.id.regulation_content)))

        click(detail, R.id.file_btn)
        // File item 0 starts ACTION_VIEW on a viewer address that wraps the media URL.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 0, 0)
        val tab = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(Uri.parse("https://docs.google.com/gview?embedded=true&url=" + Router.getMediaUrl("sample.pdf")), tab.data)

        val subs = detail.findViewById<RecyclerView>(R.id.regulation_list)
        assertEquals(listOf("Daily rest", "Weekly rest"), titles(subs))
        clickRow(subs, 0)
        val sub = next(RegulationDetail::class.java)
        assertEquals("Daily rest", text(sub, R.id.custom_toolbar))
        // A sub-regulation opens the same screen without the search bar.
        assertEquals(View.GONE, sub.findViewById<View>(R.id.search_bar_layout).visibility)
    }

    @Test
    fun regulationSearchLooksThreeLevelsDown() {
        // A third level below the opened regulation
        val reduced = backend.data.getAsJsonArray("regulations")[0].asJsonObject.getAsJsonArray("nodes")[0].asJsonObject
            .getAsJsonArray("nodes")[0].asJsonObject
        // deepCopy keeps the new node separate from the one it copies, so renaming its title
        // leaves "Reduced daily rest" as it is.
        val split = reduced.deepCopy().apply { getAsJsonObject("title").addProperty("data", "Split daily rest") }
        reduced.getAsJsonArray("nodes").add(split)

        val detail = firstRegulation()
        val list = detail.findViewById<RecyclerView>(R.id.regulation_list)
        val search = detail.findViewById<EditText>(R.id.search_bar)
        // The search matches titles across the child levels. While a search is active, the content
        // and the file button are hidden.
        search.setText("daily")
        assertEquals(listOf("Daily rest", "Reduced daily rest", "Split daily rest"), titles(list))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.regulation_content).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.file_btn).visibility)
        // The uppercase "SPLIT" still matching shows that the search ignores case.
        search.setText("SPLIT")
        assertEquals(listOf("Split daily rest"), titles(list))

        // Clearing the search brings back the direct children, the content and the file button.
        search.setText("")
        assertEquals(listOf("Daily rest", "Weekly rest"), titles(list))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.regulation_content).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.file_btn).visibility)
    }
}
