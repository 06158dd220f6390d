/*
 * Shows a single absence request that arrives as JSON in the "absence" intent extra, in the form
 * AbsenceAdapter writes. onCreate decodes it, sets up the toolbar and the shared fields, then
 * sorts the request by its difference field the same way the list does. It calls exactly one of
 * three setup methods, and each one toggles the time and end-date sections and fills only the
 * fields its case needs.
 */
package nl.ixdaren.controller.myoegema.absence

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.Gson

import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.helper.addLiveTextUpdater
import nl.ixdaren.model.AbsenceRequest
import nl.alverex.wemalibrary.delayAnimation
import nl.alverex.wemalibrary.formatDate

class AbsenceDetail : LocalApplicationActivity() {

    /**
     * Set in onCreate before any setup method runs. The setup methods read it, so calling them
     * earlier would throw an uninitialized-property exception.
     */
    lateinit var absenceRequest: AbsenceRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, or those lookups find
        // nothing.
        setContentView(R.layout.absence_detail)

        // Decodes the JSON that AbsenceAdapter put under "absence".
        absenceRequest = Gson().fromJson(intent.getStringExtra("absence"), AbsenceRequest::class.java)

        setupToolbar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["absence_title_label"].toString()
        showBackButton()

        // Receives views from the layout, so it must come after setContentView.
        addLiveTextUpdater(findViewById(R.id.comment), findViewById(R.id.description), DataStorage.translations["absence_description_label"].toString())

        findViewById<EditText>(R.id.type).setText(absenceRequest.type.string)

        findViewById<EditText>(R.id.date).setText(formatDate(absenceRequest.start_date.string, "dd-MM-yyyy"))
        findViewById<EditText>(R.id.comment).setText(absenceRequest.comment.string)


        // This is the same three-way split as the list row: null means several days, "0:00" means
        // a whole day, and anything else means part of a day.
        if (absenceRequest.difference != null)
        {
            if (absenceRequest.difference != "0:00")
            {

                findViewById<EditText>(R.id.duration).setText(DataStorage.translations["absence_partial_day_label"].toString())
                setupPartialDayScreen()

            }
            else
            {
                findViewById<EditText>(R.id.duration).setText(DataStorage.translations["absence_full_day_label"].toString())
                setupFullDayScreen()
            }
        }
        else
        {
            findViewById<EditText>(R.id.duration).setText(DataStorage.translations["absence_more_days_label"].toString())
            setupMoreDaysScreen()
        }


    }

    /**
     * Whole day: only the start date matters, so both the time section and the end-date section
     * are hidden.
     */
    private fun setupFullDayScreen() {
        delayAnimation(findViewById(R.id.parent_view))
        findViewById<LinearLayout>(R.id.time_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.end_date_layout).visibility = View.GONE
    }

    /**
     * Several days: shows the end-date section and fills it from end_date, while the time section
     * stays hidden.
     */
    private fun setupMoreDaysScreen() {
        delayAnimation(findViewById(R.id.parent_view))
        findViewById<LinearLayout>(R.id.time_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.end_date_layout).visibility = View.VISIBLE
        findViewById<EditText>(R.id.end_date).setText(formatDate(absenceRequest.end_date.string, "dd-MM-yyyy"))
    }

    /**
     * Part of a day: start and end are formatted as times only, so a start_date at 09:00 and an
     * end_date at 11:30 show as 09:00 and 11:30. The shared date field holds the day.
     */
    private fun setupPartialDayScreen() {
        delayAnimation(findViewById(R.id.parent_view))
        findViewById<LinearLayout>(R.id.time_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.end_date_layout).visibility = View.GONE

        findViewById<EditText>(R.id.start_time).setText(formatDate(absenceRequest.start_date.string, "HH:mm"))
        findViewById<EditText>(R.id.end_time).setText(formatDate(absenceRequest.end_date.string, "HH:mm"))


    }
}
