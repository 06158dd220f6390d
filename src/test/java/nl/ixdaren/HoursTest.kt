/*
 * Walks hours registration from the MyIxdarenSteps option row through the week overview, the
 * register screen, the reason picker, the edit list and the history tab, checking both the views
 * and the JSON saved into backend.data. The main test is one sequence: its later steps edit and
 * list the registration saved earlier. resume is called on earlier screens so they reload after a
 * child screen closes. compareTimesSubtractsThePause checks the total-time arithmetic on its own,
 * and registrations flattens the backend weeks to reach one date's entries.
 */
package nl.ixdaren

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.TimeZone
import nl.ixdaren.controller.myoegema.hours.HistoryDayOverview
import nl.ixdaren.controller.myoegema.hours.HourDayAdapter
import nl.ixdaren.controller.myoegema.hours.HourRegisterScreen
import nl.ixdaren.controller.myoegema.hours.HoursOverview
import nl.ixdaren.controller.myoegema.hours.InputOverview
import nl.ixdaren.controller.myoegema.hours.ReasonSelectScreen
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.compareTimes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Hours, from the My Ixdaren row through registering, editing and the history tab. */
class HoursTest : MyIxdarenSteps() {
    @Test
    fun hoursAreRegisteredEditedAndListedPerWeek() {
        // Option row 0 leads to the hours overview.
        openOption(0)
        val hours = next(HoursOverview::class.java).also { settle() }
        val week = rowsOf(hours.findViewById(R.id.hours_list)).single()
        assertEquals("Week 51 - 2026", text(week, R.id.label))
        var days = rowsOf(week.findViewById(R.id.day_list))
        // Day 0 is already filled and day 1 is empty; the empty day is the one registered next.
        assertEquals(listOf(View.VISIBLE, View.GONE), days.take(2).map { it.findViewById<View>(R.id.filled_label).visibility })

        // A row bound again to a disabled day (Saturday) opens nothing
        val dayAdapter = week.findViewById<RecyclerView>(R.id.day_list).adapter as HourDayAdapter
        val recycled = dayAdapter.createViewHolder(week.findViewById(R.id.day_list), 0)
        // Binding day 1 and then day 5 into one holder checks that the click handling is replaced
        // on reuse. After the rebind, a click starts nothing.
        dayAdapter.bindViewHolder(recycled, 1)
        dayAdapter.bindViewHolder(recycled, 5)
        recycled.itemView.performClick()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        // An empty day opens the register screen for it
        days[1].performClick()
        var register = next(HourRegisterScreen::class.java)
        // The register screen receives the year, the week number and the week label through its
        // intent extras.
        assertEquals(listOf(2026, 51), listOf("year", "week").map { register.intent.getIntExtra(it, 0) })
        assertEquals("Week 51 - 2026", register.intent.getStringExtra("weekLabel"))
        click(register, R.id.send_btn)
        assertEquals(t("fill_in_snackbar_label"), snackbar())
        pickTime(register, R.id.start, 7, 0)
        pickTime(register, R.id.end, 16, 15)
        pickTime(register, R.id.pause, 0, 45)
        // 16:15 minus 07:00 is 9:15, and subtracting the 0:45 pause gives 8:30.
        assertEquals("8:30", text(register, R.id.total))
        click(register, R.id.type)
        val reasons = next(ReasonSelectScreen::class.java)
        clickRow(reasons.findViewById(R.id.reason_list), 1)
        // The reason screen's result is passed back by hand. resume then lets the register screen
        // show the chosen type.
        shadowOf(register).receiveResult(reasons.intent, shadowOf(reasons).resultCode, shadowOf(reasons).resultIntent)
        resume(register)
        assertEquals("Training", text(register, R.id.type))
        type(register, R.id.comment, "Depot Zwolle")
        click(register, R.id.send_btn)
        settle()
        // isFinishing shows that the screen closed itself after saving.
        assertTrue(register.isFinishing)
        val saved = registrations("2026-12-15").single()
        // Times are saved as HH:mm strings. The type "2" is the id of the reason at row 1.
        assertEquals(listOf("07:00", "16:15", "00:45", "8:30", "Depot Zwolle", "2"),
            listOf("start", "end", "pause", "total", "comment", "type").map { saved.get(it).asString })
        // The in-memory DataStorage copy is updated too: day index 1 of week 0 now holds one
        // registration.
        assertEquals(1, DataStorage.hourRegistrations.weeks[0].date[1].hourRegistration!!.size)

        // Back on the week the day is filled and opens its registrations; a row opens it for editing
        resume(hours)
        // The rows are read again because resume rebinds the lists.
        days = rowsOf(rowsOf(hours.findViewById(R.id.hours_list))[0].findViewById(R.id.day_list))
        assertEquals(View.VISIBLE, days[1].findViewById<View>(R.id.filled_label).visibility)
        days[1].performClick()
        val input = next(InputOverview::class.java)
        val list = input.findViewById<RecyclerView>(R.id.hours_list)
        assertEquals(listOf("Depot Zwolle", "07:00", "16:15", "8:30"),
            listOf(R.id.license_plate_label, R.id.start_time, R.id.end_time, R.id.total).map { text(rowsOf(list).single(), it) })
        clickRow(list, 0)
        register = next(HourRegisterScreen::class.java)
        assertEquals(listOf("07:00", "Training"), listOf(R.id.start, R.id.type).map { text(register, it) })
        pickTime(register, R.id.end, 17, 15)
        // With the new end of 17:15 the span is 10:15, and minus the 0:45 pause that gives 9:30.
        assertEquals("9:30", text(register, R.id.total))
        click(register, R.id.send_btn)
        settle()
        // The same id means the edit replaced the entry instead of adding one; single() would also
        // fail on a second entry.
        assertEquals(listOf("17:15", saved.get("id").asString), registrations("2026-12-15").single().let { listOf(it.get("end").asString, it.get("id").asString) })
        resume(input)
        assertEquals("17:15", text(rowsOf(list).single(), R.id.end_time))

        // The history tab lists every week; an open week shows its days
        resume(hours)
        // Selecting tab 1 fills the same hours_list with history weeks, newest first.
        hours.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val weeks = hours.findViewById<RecyclerView>(R.id.hours_list)
        assertEquals(listOf("Week 51 - 2026", "Week 50 - 2026", "Week 49 - 2026"), rowsOf(weeks).map { text(it, R.id.label) })
        clickRow(weeks, 1)
        val history = next(HistoryDayOverview::class.java).also { settle() }
        val historyDays = rowsOf(history.findViewById(R.id.hours_list))
        assertEquals("Tuesday 08-12-2026", text(historyDays[1], R.id.label))
        assertEquals(View.VISIBLE, historyDays[1].findViewById<View>(R.id.filled_label).visibility)
    }

    /** The rule behind the total: end minus start (either order), minus the pause as a time of day. */
    @Test
    fun compareTimesSubtractsThePause() {
        val zone = TimeZone.getDefault()
        // The default zone is fixed here and restored in finally. The pause is parsed as a time of
        // day, and its millisecond value depends on the zone. Example: 16:05 minus 07:00 is 9:05,
        // and minus 0:45 that gives 8:20.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"))
        try {
            val format = SimpleDateFormat("HH:mm")
            assertEquals("9:05", compareTimes(format.parse("07:00")!!, format.parse("16:05")!!, null))
            assertEquals("9:05", compareTimes(format.parse("16:05")!!, format.parse("07:00")!!, null))
            assertEquals("8:20", compareTimes(format.parse("07:00")!!, format.parse("16:05")!!, format.parse("00:45")))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /**
     * Flattens the date arrays of all weeks and takes the first whose date string matches. first()
     * throws if the date is absent.
     */
    private fun registrations(date: String): List<JsonObject> =
        backend.data.getAsJsonObject("hour_registrations").getAsJsonArray("weeks")
            .flatMap { it.asJsonObject.getAsJsonArray("date") }.map { it.asJsonObject }
            .first { it.get("date").asString == date }.getAsJsonArray("hourRegistration").map { it.asJsonObject }
}
