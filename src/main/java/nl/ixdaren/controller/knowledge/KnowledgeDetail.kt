/*
 * Shows one knowledge toolbox passed in as JSON: its title, description, image or video preview,
 * optional PDF attachment and a multiple-choice quiz. The quiz is built by setupQuestions from the
 * toolbox field, and picks made while it is still open go through setAnswer into givenAnswers. The
 * send button submits that list through Api, then reloads the toolbox from DataStorage and
 * rebuilds the quiz in its answered, read-only form. setupDetail must run after toolbox is parsed,
 * because every view it fills reads from that field.
 */
package nl.ixdaren.controller.knowledge

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.Gson

import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.controller.FullscreenVideoPlayer
import nl.ixdaren.controller.PdfWebview
import nl.ixdaren.controller.information.RegulationDetail
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.model.AnswerResponse
import nl.ixdaren.model.Toolbox
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.api.Router
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.SUCCESS
import nl.alverex.wemalibrary.fromHtml
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage
import nl.alverex.wemalibrary.showSnackbar

class KnowledgeDetail : LocalApplicationActivity() {

    /**
     * Set from the intent in onCreate and replaced with the stored copy after a successful
     * submission, so setupQuestions always draws the latest state.
     */
    lateinit var toolbox: Toolbox
    /**
     * Holds at most one entry per question id, because setAnswer removes an older entry before
     * adding a new one.
     */
    private val givenAnswers = mutableListOf<AnswerResponse>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.toolbox_detail)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["knowledge_title_label"].toString()
        showBackButton()

        // The caller must put the toolbox JSON under the "toolbox" extra, since every later view
        // lookup depends on this field.
        toolbox = Gson().fromJson(intent.getStringExtra("toolbox"), Toolbox::class.java)
        setupDetail()
    }

    private fun setupDetail() {
        findViewById<TextView>(R.id.survey_title).text = toolbox.title.string
        findViewById<TextView>(R.id.survey_desc).text = fromHtml(toolbox.description.string)

        // With an overview image, the first image is shown and tapping it plays the video only
        // when one exists; without one, the play arrow is hidden.
        if(toolbox.overview_image.stringarray.isNotEmpty()){
            findViewById<ImageView>(R.id.img).loadImage(Router.getMediaUrl(toolbox.overview_image.stringarray[0]))
            if(toolbox.video.string != ""){
                findViewById<ImageView>(R.id.img).setOnClickListener {
                    startActivity(
                        Intent(this, FullscreenVideoPlayer::class.java)
                            .putExtra("video", toolbox.video.string)
                    )
                }
            }else{
                findViewById<ImageView>(R.id.play_arrow).visibility = View.GONE
            }
        }else{
            // With no overview image, the video value is used as a YouTube id to build a
            // thumbnail, and the preview is always tappable.
            findViewById<ImageView>(R.id.img).loadImage("https://img.youtube.com/vi/${toolbox.video.string}/hqdefault.jpg")
            findViewById<ImageView>(R.id.img).setOnClickListener {
                startActivity(
                    Intent(this, FullscreenVideoPlayer::class.java)
                        .putExtra("video", toolbox.video.string)
                )
            }
        }
        if(toolbox.answered == true){
            findViewById<TranslatableTextView>(R.id.send_btn).visibility = View.GONE
        }

        // Only the first attachment is opened, through Google Drive's embedded viewer inside
        // PdfWebview; the button label is replaced only when the override text is non-empty.
        if(toolbox.attachment.stringarray.isNotEmpty()){
            findViewById<ImageView>(R.id.arrow_right).visibility = View.VISIBLE
            findViewById<TranslatableTextView>(R.id.pdf_btn).visibility = View.VISIBLE
            val overrideBtn = toolbox.attachment_btn_override.string.isNotEmpty()
            if(overrideBtn){
                findViewById<TranslatableTextView>(R.id.pdf_btn).text = toolbox.attachment_btn_override.string
            }
            findViewById<TranslatableTextView>(R.id.pdf_btn).setOnClickListener {
                startActivity(Intent(this, PdfWebview::class.java)
                    .putExtra("url", "https://drive.google.com/viewerng/viewer?embedded=true&url=${Router.getMediaUrl(toolbox.attachment.stringarray[0])}"))
            }
        }

        setupQuestions()

        //give answers
        findViewById<TranslatableTextView>(R.id.send_btn).setOnClickListener {
            // Because givenAnswers keeps one entry per question, a matching count means every
            // question has a pick; for example, with 3 questions and 2 picks the info snackbar is
            // shown instead of sending.
            if(this.givenAnswers.size == toolbox.toolbox_questions.questionList.size){
                DialogHelper.showProgressDialog()
                Api.sendToolboxResult(givenAnswers) {
                    // Looks first for a top-level toolbox with the same id, then among the nodes
                    // of each toolbox; if neither matches, the current toolbox is kept.
                    if(DataStorage.toolbox.find { toolbox -> toolbox._id == this.toolbox._id } != null) {
                        toolbox = DataStorage.toolbox.find { toolbox -> toolbox._id == this.toolbox._id }!!
                    }else{
                        // Every toolbox's nodes are searched, so if several nodes share the id,
                        // the last match wins.
                        for(toolbox in DataStorage.toolbox) {
                            if(toolbox.nodes.find { node -> node._id == this.toolbox._id } != null) {
                                this.toolbox = toolbox.nodes.find { node -> node._id == this.toolbox._id }!!
                            }
                        }
                    }
                    // Redraws the quiz from the reloaded toolbox, which shows the locked, colored
                    // answers when its answered flag is no longer false.
                    setupQuestions()
                    findViewById<TranslatableTextView>(R.id.send_btn).visibility = View.GONE
                    DialogHelper.hideProgressDialog()
                    showSnackbar(DataStorage.translations["knowledge_success_message_label"].toString(), SUCCESS)
                }
            }else{
                showSnackbar(DataStorage.translations["knowledge_fill_all_message_label"].toString(), INFO)
            }
        }
    }

    fun setupQuestions() {
        val questions = toolbox.toolbox_questions.questionList

        // Clearing first keeps a rebuild after submission from stacking a second copy of every
        // question.
        findViewById<LinearLayout>(R.id.toolbox_survey_layout).removeAllViews()
        // An empty question list hides the quiz label, the quiz layout and the send button,
        // because there is nothing to answer.
        if(questions.isNotEmpty()) {
            questions.forEach { question ->
                val questionView =
                    LayoutInflater.from(this).inflate(R.layout.toolbox_question_layout, null)

                //set question title
                questionView.findViewById<TextView>(R.id.question).text = question.question

                question.answers.forEach { answer ->
                    //make options
                    val radioButton = RadioButton(this)
                    radioButton.text = answer.answer
                    radioButton.layoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    radioButton.textSize = 18f
                    // Only an explicit false keeps the quiz editable; both true and null fall to
                    // the read-only branch.
                    if (toolbox.answered == false) {
                        radioButton.setOnCheckedChangeListener { compoundButton, isChecked ->
                            if (isChecked) {
                                (compoundButton?.parent as? RadioGroup)?.clearCheck()
                                // Records the choice, replacing any earlier pick for the same
                                // question.
                                setAnswer(question._id, answer.id)
                            }
                        }
                    } else {
                        // In the read-only view, the user's own pick is checked and colored: one
                        // shared color when it is correct and red when it is wrong.
                        if (answer.answered) {
                            radioButton.isChecked = true

                            if (answer.correct) {
                                radioButton.setTextColor(Color.parseColor("#629677"))
                                val colorStateList = ColorStateList(
                                    arrayOf(
                                        intArrayOf(-android.R.attr.state_enabled),
                                        intArrayOf(android.R.attr.state_enabled),
                                    ),
                                    intArrayOf(
                                        Color.parseColor("#629677"),
                                        Color.parseColor("#629677")
                                    )
                                )
                                // buttonTintList exists only from Lollipop on, so older devices
                                // keep the default button color and only the text is colored.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    radioButton.buttonTintList = colorStateList
                                }
                            } else {
                                radioButton.setTextColor(Color.RED)
                                val colorStateList = ColorStateList(
                                    arrayOf(
                                        intArrayOf(-android.R.attr.state_enabled),
                                        intArrayOf(android.R.attr.state_enabled),
                                    ),
                                    intArrayOf(Color.RED, Color.RED)
                                )
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    radioButton.buttonTintList = colorStateList
                                }

                                // The regulation link appears only for a wrong answer on a
                                // question that has a reference, which is sent as JSON along with
                                // the comesFromDetail flag.
                                if (question.regulation_reference != null) {
                                    questionView.findViewById<TranslatableTextView>(R.id.regulation_btn).visibility =
                                        View.VISIBLE
                                    questionView.findViewById<TranslatableTextView>(R.id.regulation_btn)
                                        .setOnClickListener {
                                            globalContext.startActivity(
                                                Intent(globalContext, RegulationDetail::class.java)
                                                    .putExtra(
                                                        "regulation",
                                                        Gson().toJson(question.regulation_reference!!)
                                                    )
                                                    .putExtra("comesFromDetail", true)
                                            )
                                        }
                                }
                            }
                        }
                        // Every option in an answered toolbox is disabled, so the shown result
                        // can't be changed.
                        radioButton.isEnabled = false
                    }
                    questionView.findViewById<RadioGroup>(R.id.radio_group).addView(radioButton)
                }
                findViewById<LinearLayout>(R.id.toolbox_survey_layout).addView(questionView)

            }
        }else{
            findViewById<TranslatableTextView>(R.id.survey_label).visibility = View.GONE
            findViewById<LinearLayout>(R.id.toolbox_survey_layout).visibility = View.GONE
            findViewById<TranslatableTextView>(R.id.send_btn).visibility = View.GONE
        }
    }

    /**
     * Example: picking answer 2 and then answer 3 for question q1 leaves a single entry, q1 → 3.
     */
    private fun setAnswer(question_id: String, answer_id: Int){
        val existingAnswer = givenAnswers.find { answerResponse -> answerResponse.question_id == question_id }
        if(existingAnswer == null){
            addToAnswers(question_id, answer_id)
        }else{
            givenAnswers.remove(existingAnswer)
            addToAnswers(question_id, answer_id)
        }
    }

    /**
     * Each entry carries the logged-in user's external id and this toolbox's id, together with the
     * question and answer ids.
     */
    private fun addToAnswers(question_id: String, answer: Int) {
        givenAnswers.add(
            AnswerResponse(
                DataStorage.loggedUser.external_id.string,
                toolbox._id,
                question_id,
                answer
            )
        )
    }
}
