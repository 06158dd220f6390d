/*
 * Activity for entering or editing one day's hours. The day comes from the "day" extra as JSON; an
 * optional "hourRegistration" extra prefills the fields and keeps its id. Start, end and pause
 * each open a 15-minute time picker, and one shared watcher recomputes the total on any change.
 * The hour type is chosen in ReasonSelectScreen and comes back through onActivityResult into
 * showType. Send builds an HourRegistration, posts it, reloads the hour registrations and then
 * closes.
 */
package nl.ixdaren.controller.myoegema.hours

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import java.text.SimpleDateFormat
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.helper.compareTimes
import nl.ixdaren.helper.isNotEmpty
import nl.ixdaren.helper.showTimeIntervalPickerView
import nl.ixdaren.model.HourDay
import nl.ixdaren.model.HourRegistration
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.showSnackbar

/**
 * Registers the hours of the day passed as JSON in the "day" extra. With an "hourRegistration"
 * extra that registration is edited: its id is sent along so it is replaced.
 */
class HourRegisterScreen : LocalApplicationActivity() {

    /**
     * Set in onCreate from the "day" extra before anything else reads it. Its date goes into the
     * sent registration, and its dateLabel becomes the title.
     */
    lateinit var day: HourDay
    /**
     * Null for a new entry. When editing, its id is passed into the new HourRegistration.
     */
    var hourRegistration: HourRegistration? = null
    // external_id of the chosen hour type, null until one is chosen
    var reasonId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hour_register_screen)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()

        day = Gson().fromJson(intent.getStringExtra("day"), HourDay::class.java)
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = day.dateLabel

        // The total follows every change of start, end or pause, including the prefill below.
        val totalUpdater = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateTotal()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        }
        // The three time fields share one watcher. It is attached before the prefill below, so the
        // setText calls there already fill the total.
        for (id in listOf(R.id.start, R.id.end, R.id.pause)) {
            findViewById<EditText>(id).setOnClickListener {
                // The picker writes into the tapped field; the second argument sets 15-minute
                // steps.
                showTimeIntervalPickerView(findViewById(id), 15)
            }
            findViewById<EditText>(id).addTextChangedListener(totalUpdater)
        }

        // Only runs when the extra is present. Pause and comment are copied as stored, and the
        // type is looked up through showType so reasonId is set the same way as after a pick.
        intent.getStringExtra("hourRegistration")?.let {
            hourRegistration = Gson().fromJson(it, HourRegistration::class.java)
            findViewById<EditText>(R.id.start).setText(hourRegistration!!.start)
            findViewById<EditText>(R.id.end).setText(hourRegistration!!.end)
            findViewById<EditText>(R.id.pause).setText(hourRegistration!!.pause)
            findViewById<EditText>(R.id.comment).setText(hourRegistration!!.comment)
            // The type is turned into text because showType compares it with external_id.string.
            showType(hourRegistration!!.type.toString())
        }

        // ReasonSelectScreen answers with result code 201 and the type's external_id as "reason_id".
        findViewById<EditText>(R.id.type).setOnClickListener {
            // The request code is 201, but onActivityResult checks only the result code.
            startActivityForResult(Intent(globalContext, ReasonSelectScreen::class.java), 201)
        }

        findViewById<TranslatableTextView>(R.id.send_btn).setOnClickListener {
            send()
        }
    }

    /**
     * The total is only recomputed when both start and end have text; otherwise it keeps its last
     * value. Each text is parsed as "HH:mm", and an empty pause is passed as null. For example,
     * 08:00 to 16:30 with no pause calls compareTimes with pause null, and its result becomes the
     * total text.
     */
    private fun updateTotal() {
        val start = findViewById<EditText>(R.id.start).text.toString()
        val end = findViewById<EditText>(R.id.end).text.toString()
        val pause = findViewById<EditText>(R.id.pause).text.toString()
        if (start.isNotEmpty() && end.isNotEmpty()) {
            val format = SimpleDateFormat("HH:mm")
            findViewById<TextView>(R.id.total).text = compareTimes(format.parse(start), format.parse(end), if (pause.isEmpty()) null else format.parse(pause))
        }
    }

    /**
     * Shows the name of the hour type with this external_id; an unknown id leaves no type chosen.
     */
    private fun showType(id: String?) {
        // The first type whose external_id.string equals id wins. When none matches, reasonId and
        // the type field keep their earlier values.
        DataStorage.hourRegistrations.types.firstOrNull { it.external_id.string == id }?.let {
            reasonId = id
            findViewById<EditText>(R.id.type).setText(it.name.string)
        }
    }

    private fun send() {
        // Only start, end and a chosen type are required. Pause and comment may be empty, and the
        // total is sent as it is shown.
        if (findViewById<EditText>(R.id.start).isNotEmpty() && findViewById<EditText>(R.id.end).isNotEmpty() && reasonId != null) {
            DialogHelper.showProgressDialog()
            // The total is taken from the displayed text, so it is whatever updateTotal last
            // wrote. The id is null for a new entry.
            val registration = HourRegistration(
                day.date,
                findViewById<EditText>(R.id.start).text.toString(),
                findViewById<EditText>(R.id.end).text.toString(),
                findViewById<EditText>(R.id.pause).text.toString(),
                findViewById<TextView>(R.id.total).text.toString(),
                findViewById<EditText>(R.id.comment).text.toString(),
                hourRegistration?.id
            ).apply { type = reasonId!!.toInt() }
            // After a successful send, the progress dialog stays up through the reload and is
            // hidden just before finish.
            Api.sendHourRegistration(registration) {
                // InputOverview reads DataStorage.hourRegistrations on resume, so it is reloaded
                // before closing.
                Api.getHourRegistrations {
                    DialogHelper.hideProgressDialog()
                    finish()
                }
            }
        } else {
            showSnackbar(DataStorage.translations["fill_in_snackbar_label"].toString(), INFO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reason_id extra is passed straight to showType. Any other result code leaves the
        // type unchanged.
        if (resultCode == 201) {
            showType(data?.getStringExtra("reason_id"))
        }
    }
}
