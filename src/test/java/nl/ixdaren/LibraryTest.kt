/*
 * Pins helper behaviour the screens rely on: date and price formatting, DefaultData's reading of
 * each JSON shape the backend's data field can take, and the plate picker dialog. The first two
 * tests call the functions directly. The third goes through the dashboard and counts the dialogs
 * shown while the incident screen loads.
 */
package nl.ixdaren

import android.app.AlertDialog
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import com.google.gson.Gson
import java.util.Calendar
import nl.alverex.model.DefaultData
import nl.alverex.model.DefaultModel
import nl.alverex.wemalibrary.formatDate
import nl.alverex.wemalibrary.toPrice
import nl.alverex.wemalibrary.toReadableDate
import nl.alverex.wemalibrary.toSimpleDate
import nl.ixdaren.controller.driver.incident.ReportIncidentScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The rules of the maker's library (nl.alverex.wemalibrary, nl.alverex.model) the screens rest on. */
class LibraryTest : AppTest() {

    @Test
    fun datesAndPricesFormat() {
        // The input may carry a time or not. Input in day-first order returns null.
        assertEquals("15-12-2026 09:05", formatDate("2026-12-15 09:05:00", "dd-MM-yyyy HH:mm"))
        assertEquals("15-12-2026", formatDate("2026-12-15", "dd-MM-yyyy"))
        assertEquals("Tuesday 15 December", "2026-12-15 09:05:00".formatDate("eeee d MMMM"))
        // In the pattern, the quoted '''e''' yields the literal text 'e'.
        assertEquals("15 December 'e' 09.05", "2026-12-15 09:05:00".formatDate("d MMMM '''e''' HH.mm"))
        assertNull(formatDate("15-12-2026", "dd-MM-yyyy"))
        assertNull("".toReadableDate())
        assertEquals("1 June 2026", "2026-06-01 00:00:00".toReadableDate())
        // The input is read as day-month-year. Calendar months are zero-based, which is why
        // FEBRUARY is the expected month.
        val simple = Calendar.getInstance().apply { time = "03-02-2026".toSimpleDate() }
        assertEquals(listOf(2026, Calendar.FEBRUARY, 3), listOf(simple[Calendar.YEAR], simple[Calendar.MONTH], simple[Calendar.DAY_OF_MONTH]))
        // A dot or a comma is accepted as the decimal separator, the output uses two decimals
        // after a comma, and non-numeric text is kept after the euro sign.
        assertEquals("€ 12,50", "12.5".toPrice())
        assertEquals("€ 1234,00", "1234".toPrice())
        assertEquals("€ 3,75", "3,75".toPrice())
        assertEquals("€ n.v.t.", "n.v.t.".toPrice())
    }

    @Test
    fun defaultDataReadsEveryShapeOfTheBackend() {
        val json = """[{"data":2026},{"data":12.5},{"data":null},{"data":"x"},{"data":""},{"data":[1,"a"]},
            {"data":true},{"data":1},{"data":"true"},{"data":"no"},{"data":{"_id":"u1"}},
            {"data":[{"type":"text","data":"<p>a</p>"}]},{"data":"[{\"type\":\"image\",\"data\":\"p.png\"}]"}]"""
        val d = Gson().fromJson(json, Array<DefaultData>::class.java)
        // Numbers become text and null becomes "".
        assertEquals(listOf("2026", "12.5", "", "x"), d.take(4).map { it.string })
        // Null or "" give an empty list, a scalar gives a one-element list and an array gives each
        // element as a string.
        assertEquals(listOf(listOf(), listOf("x"), listOf(), listOf("1", "a")), d.slice(2..5).map { it.stringarray })
        // true, 1 and "true" read as true; "no" and null read as false.
        assertEquals(listOf(true, true, true, false, false), listOf(d[6], d[7], d[8], d[9], d[2]).map { it.boolean })
        assertEquals("u1", d[10].getData(DefaultModel.User::class.java)._id)
        assertNull(d[2].getData(Array<DefaultData>::class.java))
        // content accepts a block array or a JSON string holding one. A plain string or null gives
        // an empty list.
        assertEquals("<p>a</p>", d[11].content.single().string)
        assertEquals("image", d[12].content.single().type)
        assertEquals(listOf<DefaultData>(), d[3].content + d[2].content)
        // Serialising with Gson writes no "string" property.
        assertFalse(Gson().toJson(d[0]).contains("string"))
    }

    @Test
    fun platePickerSearchGivesTheFullListIndexAndTheSpinnerShowsOnce() {
        val dashboard = logIn()
        openTab(dashboard, R.id.driverScreen)
        clickRow(dashboard.findViewById(R.id.options_list), 2)
        // The count is taken before the screen opens so only the dialogs shown by the report
        // screen are counted.
        val before = ShadowDialog.getShownDialogs().size
        val report = next(ReportIncidentScreen::class.java).also { settle() }
        val spinners = ShadowDialog.getShownDialogs().drop(before)
        assertEquals("one spinner although shown twice", 1, spinners.size)
        assertFalse("hidden once the options came", spinners[0].isShowing)

        click(report, R.id.license_plate)
        val picker = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val layout = shadowOf(picker).view as LinearLayout
        // The picker's custom view holds the search EditText at index 0 and the ListView at index
        // 1.
        val list = layout.getChildAt(1) as ListView
        assertEquals(2, list.adapter.count)
        (layout.getChildAt(0) as EditText).setText("klm")
        // The lowercase "klm" matches "34-KLM-5".
        assertEquals(listOf("34-KLM-5"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        list.performItemClick(null, 0, 0)
        assertEquals("34-KLM-5", report.findViewById<EditText>(R.id.license_plate).text.toString())
        // selectedLicensePlate is the full record of the picked plate, including its bc_number,
        // even though it was picked from the filtered list.
        assertEquals("BC-302", report.selectedLicensePlate!!.bc_number.string)
        assertFalse(picker.isShowing)
    }
}
