/*
 * Shows the days of one week. `onCreate` decodes the week from the `week_data` JSON extra, puts
 * its label in the toolbar and lists its days with `HourDayAdapter`. `onResume` runs after
 * `onCreate` and again each time the screen returns to the foreground. It calls
 * `Api.getHourRegistrations` and, in the callback, replaces `weekData` with the matching week from
 * `DataStorage.hourRegistrations` before rebuilding the list. This way, changes made on screens
 * opened from this one appear on return.
 */
package nl.ixdaren.controller.myoegema.hours

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.model.HourWeek
import nl.alverex.wemalibrary.globalContext

class HistoryDayOverview : LocalApplicationActivity() {
    /**
     * Assigned in `onCreate`, which the activity lifecycle runs before `onResume` reads it.
     */
    lateinit var weekData: HourWeek

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hour_overview_activity)

        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        showBackButton()

        weekData = Gson().fromJson<HourWeek>(intent.getStringExtra("week_data"), HourWeek::class.java)
        findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text =
            weekData.weekLabel


        findViewById<RecyclerView>(R.id.hours_list).layoutManager = LinearLayoutManager(globalContext)
        // The week's own `disabled` flag is passed on, so a disabled week makes every day row
        // untappable regardless of the day's flag.
        findViewById<RecyclerView>(R.id.hours_list).adapter =
            HourDayAdapter(weekData.date, weekData.year, weekData.week, weekData.disabled, weekData.weekLabel)
    }

    override fun onResume() {
        super.onResume()
        Api.getHourRegistrations {
            // Weeks are matched by week number and year. If no refreshed week matches, the intent's
            // copy is kept.
            if (DataStorage.hourRegistrations.weeks.firstOrNull { it.week == weekData.week && it.year == weekData.year } != null) {
                weekData = DataStorage.hourRegistrations.weeks.firstOrNull { it.week == weekData.week && it.year == weekData.year }!!
            }

            // The list is rebuilt even when no refreshed week matched, using the current
            // `weekData`.
            findViewById<RecyclerView>(R.id.hours_list).layoutManager = LinearLayoutManager(globalContext)
            findViewById<RecyclerView>(R.id.hours_list).adapter =
                HourDayAdapter(weekData.date, weekData.year, weekData.week, weekData.disabled, weekData.weekLabel)
        }
    }
}
