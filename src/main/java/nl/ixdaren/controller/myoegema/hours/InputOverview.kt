/*
 * Lists the registrations of one day, received as a Gson-encoded HourDay in the "date" extra, and
 * offers an add button that opens HourRegisterScreen for that day. The "year", "week" and
 * "weekLabel" extras are read from the intent wherever needed and forwarded unchanged. On each
 * resume the day is looked up again in DataStorage.hourRegistrations, so the list shows the stored
 * data rather than the copy passed in.
 */
package nl.ixdaren.controller.myoegema.hours

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.model.HourDay
import nl.alverex.wemalibrary.globalContext

class InputOverview : LocalApplicationActivity() {

    lateinit var date: HourDay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hour_overview_activity)

        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()

        date = Gson().fromJson(intent.getStringExtra("date"), HourDay::class.java)
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = date.dateLabel

        setupList()
    }

    private fun setupList() {
        findViewById<RecyclerView>(R.id.hours_list).layoutManager = LinearLayoutManager(globalContext)

        // If the "weekLabel" extra is absent, let is skipped and the adapter becomes null, which
        // leaves the list empty; hourRegistration!! throws when the day has no registration list.
        findViewById<RecyclerView>(R.id.hours_list).adapter = intent.getStringExtra("weekLabel")?.let {
            InputAdapter(date, date.hourRegistration!!, intent.getIntExtra("year", 0) , intent.getIntExtra("week", 0),
                it
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add_btn) {
            // Unlike a row tap in InputAdapter, no "hourRegistration" extra is sent, so the
            // register screen receives only the day.
            globalContext.startActivity(
                Intent(globalContext, HourRegisterScreen::class.java)
                    .putExtra("day", Gson().toJson(date))
                    .putExtra("year", intent.getIntExtra("year", 0))
                    .putExtra("week", intent.getIntExtra("week", 0))
                    .putExtra("weekLabel", intent.getStringExtra("weekLabel"))
            )
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // A disabled day gets no menu, so the add button never appears for it.
        if (!date.disabled) {
            menuInflater.inflate(R.menu.document_overview_menu, menu)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()

        // Reload the shown day from the stored registrations of its week
        if (::date.isInitialized) {
            // Matches weeks on week number only, with 0 when the extra is missing; each !! throws
            // if that week, or a day with the same date, is not in the stored data.
            date = DataStorage.hourRegistrations.weeks.firstOrNull { it.week == intent.getIntExtra("week", 0) }!!
                .date.firstOrNull { it.date == date.date }!!

            setupList()
        }
    }


}
