/*
 * Drives the My Ixdaren screens end to end under Robolectric: each test logs in, opens a row of
 * the My Ixdaren tab (rows 2 and 9 only after a PIN), waits for the screen to load and reads texts
 * from its laid-out lists. MyIxdarenSteps holds the shared moves, and most of them run the main
 * looper themselves after a tap, so dialogs, pickers and loads are done before the next step.
 * Tests that send something then inspect the backend's data tree for what arrived, resume the
 * overview below and check that its list shows the change. Snackbar checks wait each snackbar out,
 * so steps that expect a new one can follow each other.
 */
package nl.ixdaren

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import java.io.File
import java.time.Duration
import nl.alverex.controller.PinHelper
import nl.alverex.wemalibrary.globalContext
import nl.ixdaren.controller.PdfWebview
import nl.ixdaren.controller.PinScreen
import nl.ixdaren.controller.myoegema.absence.AbsenceDetail
import nl.ixdaren.controller.myoegema.absence.AbsenceOverview
import nl.ixdaren.controller.myoegema.absence.SaldoScreen
import nl.ixdaren.controller.myoegema.appointment.AppointmentCreateScreen
import nl.ixdaren.controller.myoegema.appointment.AppointmentDetail
import nl.ixdaren.controller.myoegema.appointment.AppointmentOverview
import nl.ixdaren.controller.myoegema.clothes.ClothesOverview
import nl.ixdaren.controller.myoegema.clothes.ClothesRequestScreen
import nl.ixdaren.controller.myoegema.code95.Code95Overview
import nl.ixdaren.controller.myoegema.declaration.DeclarationOverview
import nl.ixdaren.controller.myoegema.document.AddDocumentScreen
import nl.ixdaren.controller.myoegema.document.DocumentOverview
import nl.ixdaren.controller.myoegema.expense.ExpenseOverview
import nl.ixdaren.controller.myoegema.payslip.PayslipOverview
import nl.ixdaren.controller.myoegema.performanceDocs.PerformanceOverview
import nl.ixdaren.controller.myoegema.timesheet.TimeSheetOverview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The steps of the My Ixdaren screens: the menu row, the PIN, pickers, menus, snackbars, lists. */
abstract class MyIxdarenSteps : AppTest() {
    /** From the launch activity to the My Ixdaren tab and a tap on its row. */
    fun openOption(row: Int, beforeTap: () -> Unit = {}) {
        val dashboard = logIn()
        openTab(dashboard, R.id.myIxdarenScreen)
        // Runs after the tab is open but before the row is tapped, so whatever it stores is
        // already there when the row's screen starts.
        beforeTap()
        clickRow(dashboard.findViewById(R.id.options_list), row)
    }

    /** A row behind the PIN: a PIN stored earlier, typed on the keypad, opens the row's screen. */
    fun <T : Activity> openBehindPin(row: Int, cls: Class<T>): T {
        // The same four-digit string is stored here and then typed by tapping, for each character,
        // the first button whose label equals it; change one literal and the other must follow.
        openOption(row) { PinHelper.savePincode("2580") }
        val pin = next(PinScreen::class.java)
        "2580".forEach { digit -> views(pin.window.decorView).filterIsInstance<Button>().first { it.text.toString() == "$digit" }.performClick() }
        // settle() after the target screen is reached lets its first load finish, so callers can
        // read its lists at once.
        return next(cls).also { settle() }
    }

    /** Every row of a list, laid out. */
    fun rowsOf(list: RecyclerView): List<View> {
        // Fixes the width at 1080 px and lets the height grow up to 20000 px, then lays the list
        // out at its measured height; with every row laid out, each adapter position has a view
        // holder. A list taller than 20000 px would leave later rows unbound and make the !! below
        // throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until rows(list)).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The text of the snackbar now showing on the screen in front; it is then left to time out. */
    fun snackbar(): String {
        // The first second of idling lets the snackbar appear; only the snackbar_text views in
        // globalContext's window at that moment are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val shown = views(globalContext.window.decorView).filter { it.id == com.google.android.material.R.id.snackbar_text }
        // Six more seconds let it time out and leave, so a later call does not find this one
        // again; with none shown the result is empty text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        return shown.lastOrNull()?.let { (it as TextView).text.toString() } ?: ""
    }

    /** Back to a screen below: it resumes, as when the screen above closes. */
    fun resume(activity: Activity) {
        // Pausing and then resuming through the instrumentation runs the screen's resume code
        // again, which the tests rely on to see lists refreshed after a screen above has sent
        // something.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity)
        settle()
    }

    fun tapMenu(activity: Activity, item: Int) {
        // 100 ms of idling first gives posted work time to create the toolbar's action item views;
        // first throws NoSuchElementException if the item is not shown as an action view, for
        // example when it sits in the overflow menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        views(activity.findViewById<Toolbar>(R.id.toolbar)).filterIsInstance<ActionMenuItemView>().first { it.itemData.itemId == item }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks an item of the choice dialog in front. */
    fun choose(index: Int) {
        // Acts on the most recent AlertDialog, so it must come right after the click that opened
        // the list, with index as the zero-based position; when one choice opens a further dialog,
        // as with item and size in the clothes test, the next call acts on that one.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, index, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun pickTime(activity: AppCompatActivity, field: Int, hour: Int, minute: Int) {
        click(activity, field)
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<TimePickerDialog>().last()
        picker.requireView().findViewById<RadialPickerLayout>(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker).setTime(Timepoint(hour, minute))
        picker.requireView().findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun pickDate(activity: AppCompatActivity, field: Int, year: Int, month: Int, day: Int) {
        click(activity, field)
        // last() takes the picker added by this click, even when one from an earlier field is
        // still among the fragments.
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<DatePickerDialog>().last()
        // The month is zero-based: pickDate(add, R.id.start_date, 2026, 11, 1) shows "01-12-2026".
        picker.onDayOfMonthSelected(year, month, day)
        picker.requireView().findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The photo button, then the gallery, which hands back a small PNG. */
    fun pickPhoto(activity: Activity, button: Int) {
        // Camera and storage permissions are granted up front, so the click reaches the choice
        // dialog that choose(1) answers with its second entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(activity, button)
        choose(1)
        // The intent the screen started is taken so the result below can be delivered against that
        // request.
        val request = shadowOf(activity).nextStartedActivityForResult
        // The sample PNG, read relative to the working directory, is copied to a fresh temp file
        // so the screen gets a file URI of its own.
        val png = File.createTempFile("photo", ".png").apply { writeBytes(File("stubs/backend/files/sample.png").readBytes()) }
        // RESULT_OK with that URI as the data is what the screen receives when a picture is
        // picked; idling then lets it handle the image.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The rows of My Ixdaren, and the form checks of AddDocumentScreen. */
class MyIxdarenTest : MyIxdarenSteps() {
    /**
     * Names of the files in one row's nested file_list, in list order.
     */
    private fun files(row: View) = rowsOf(row.findViewById(R.id.file_list)).map { text(it, R.id.file_name) }

    @Test
    fun timesheetsListTheirFilesPerYear() {
        openOption(1)
        val sheets = next(TimeSheetOverview::class.java).also { settle() }
        // single() also asserts that there is exactly one year row.
        val year = rowsOf(sheets.findViewById(R.id.stroke_list)).single()
        assertEquals("2026", text(year, R.id.label))
        assertEquals(listOf("Timesheet week 49", "Timesheet week 50"), files(year))
        // Position 1 is the second file, "Timesheet week 50"; the PDF screen is expected to get
        // its alias as the "alias" extra.
        clickRow(year.findViewById(R.id.file_list), 1)
        assertEquals("sample.pdf", next(PdfWebview::class.java).intent.getStringExtra("alias"))
    }

    @Test
    fun payslipsOpenBehindThePin() {
        val payslips = openBehindPin(2, PayslipOverview::class.java)
        val years = rowsOf(payslips.findViewById(R.id.stroke_list))
        // Years come newest first, so years[1] is 2025.
        assertEquals(listOf("2026", "2025"), years.map { text(it, R.id.label) })
        assertEquals(listOf("Payslip December 2025"), files(years[1]))
    }

    @Test
    fun declarationsShowTheirPrices() {
        openOption(3)
        val declarations = next(DeclarationOverview::class.java).also { settle() }
        val rows = rowsOf(declarations.findViewById(R.id.declaration_list))
        // The first row is checked field by field: title, formatted date, and the price with a
        // comma before the cents.
        assertEquals(listOf("Parking Schiphol", "2 December at 14.05", "€ 12,50"), listOf(R.id.title, R.id.date, R.id.price).map { text(rows[0], it) })
        assertEquals("€ 8,75", text(rows[1], R.id.price))
    }

    @Test
    fun expensesListTheirFiles() {
        openOption(4)
        val expenses = next(ExpenseOverview::class.java).also { settle() }
        assertEquals(listOf("Expenses November 2026", "Expenses October 2026"), files(rowsOf(expenses.findViewById(R.id.stroke_list)).single()))
    }

    /** Also AbsenceAdapter's rule: no difference is several days, "0:00" a full day, else part of a day with its hours. */
    @Test
    fun absenceRequestsOpenTheirDetailAndTheBalance() {
        openOption(5)
        val absence = next(AbsenceOverview::class.java).also { settle() }
        val rows = rowsOf(absence.findViewById(R.id.absence_list))
        // Three rows, one per duration kind in list order; only the first two have dates checked,
        // the first spanning two dates on two lines.
        assertEquals(listOf("Several days", "Full day", "Part of a day"), rows.map { text(it, R.id.duration) })
        assertEquals(listOf("21-12-2026 until\n24-12-2026", "20-11-2026"), rows.take(2).map { text(it, R.id.date) })
        // The hours view is hidden for the several-day and full-day rows and shown only for the
        // part-of-day row, whose "3:30" matches the 08:00 to 11:30 of its detail below.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.hours).visibility })
        assertEquals("3:30 hours", text(rows[2], R.id.hours))
        rows[2].performClick()
        val detail = next(AbsenceDetail::class.java)
        assertEquals(listOf("Part of a day", "05-11-2026", "08:00", "11:30"), listOf(R.id.duration, R.id.date, R.id.start_time, R.id.end_time).map { text(detail, it) })
        // The overview is resumed after the detail, which was on top, before its own toolbar is
        // used to open the balance screen.
        resume(absence)
        tapMenu(absence, R.id.saldo_btn)
        val saldo = next(SaldoScreen::class.java)
        assertEquals(listOf("96.5 hours", "€350,75"), listOf(R.id.hours_count, R.id.pkb).map { text(saldo, it) })
    }

    @Test
    fun code95ShowsPointsAndEducations() {
        openOption(6)
        val code95 = next(Code95Overview::class.java).also { settle() }
        assertEquals(listOf("14", "7"), listOf(R.id.theory_points, R.id.practice_points).map { text(code95, it) })
        assertEquals(listOf("Eco driving", "Loading and securing"), rowsOf(code95.findViewById(R.id.code95_list)).map { text(it, R.id.education) })
    }

    @Test
    fun clothesArePickedUpAndRequested() {
        openOption(7)
        val clothes = next(ClothesOverview::class.java).also { settle() }
        assertEquals("€ 150,00", text(clothes, R.id.saldo))
        val list = clothes.findViewById<RecyclerView>(R.id.clothes_list)
        var rows = rowsOf(list)
        assertEquals(listOf("Work trousers", "Safety shoes"), rows.map { text(it, R.id.name) })
        // Only the first item can be picked up: its pickup button is visible while the second's is
        // gone.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.pickup_btn).visibility })
        rows[0].findViewById<View>(R.id.pickup_btn).performClick()
        settle()
        // The pickup is read back from the backend's data: the last entry of clothes.history must
        // be request cr-101 with state data "picked_up".
        val pickedUp = clothesAtStandIn("history").last()
        assertEquals(listOf("cr-101", "picked_up"), listOf(pickedUp.get("_id").asString, pickedUp.getAsJsonObject("state").get("data").asString))
        assertEquals(t("clothes_status_snackbar_label"), snackbar())
        // After the snackbar, the picked-up item has left the first tab's list.
        assertEquals(listOf("Safety shoes"), rowsOf(list).map { text(it, R.id.name) })
        // Tab 1 lists picked-up items, both labelled "Picked up"; tab 0 is selected again so the
        // later rows come from the first tab.
        clothes.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        assertEquals(listOf("Picked up", "Picked up"), rowsOf(list).map { text(it, R.id.status) })
        clothes.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.select()

        tapMenu(clothes, R.id.add_btn)
        val request = next(ClothesRequestScreen::class.java)
        // The item dialog's second entry opens a size dialog whose first entry gives "Safety shoes
        // - 42".
        click(request, R.id.item)
        choose(1)
        choose(0)
        assertEquals("Safety shoes - 42", text(request, R.id.item))
        type(request, R.id.amount, "2")
        click(request, R.id.pickup)
        choose(0)
        click(request, R.id.send_btn)
        settle()
        assertTrue(request.isFinishing)
        // Fields come from the last request in the backend's data: the size of the chosen item, a
        // total of 179.0 for an amount of 2 (so a unit price of 89.50), and the chosen pickup
        // place.
        assertEquals(listOf("c2-42", "179.0", "Depot Zwolle"), clothesAtStandIn("requests").last().let { sent ->
            listOf("size_id", "total", "pickup_label").map { sent.getAsJsonObject(it).get("data").asString } })
        // After resuming, the list holds two rows again, sizes 43 and 42, the new request among
        // them.
        resume(clothes)
        rows = rowsOf(list)
        assertEquals(listOf("43", "42"), rows.map { text(it, R.id.size) })
    }

    @Test
    fun appointmentsShowPerTabAndARequestIsPending() {
        openOption(8)
        val appointments = next(AppointmentOverview::class.java).also { settle() }
        val tabs = appointments.findViewById<TabLayout>(R.id.tab_layout)
        val list = appointments.findViewById<RecyclerView>(R.id.appointment_list)
        // The placeholder is visible on the first tab before any request is made.
        assertEquals(View.VISIBLE, appointments.findViewById<View>(R.id.placeholder).visibility)
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf("Performance review", "Piet Jansen", "12-01-2027", "10:30"),
            listOf(R.id.type, R.id.name, R.id.date, R.id.time).map { text(rowsOf(list).single(), it) })
        tabs.getTabAt(2)!!.select()
        // The third tab's first appointment opens a detail that lists its report files.
        clickRow(list, 0)
        val detail = next(AppointmentDetail::class.java)
        assertEquals("Company doctor", text(detail, R.id.type))
        assertEquals(listOf("Report check-up March 2026"), rowsOf(detail.findViewById(R.id.file_list)).map { text(it, R.id.file_name) })

        // The detail was on top, so the overview is resumed before its toolbar is used.
        resume(appointments)
        tapMenu(appointments, R.id.add_btn)
        val create = next(AppointmentCreateScreen::class.java)
        click(create, R.id.type)
        choose(0)
        type(create, R.id.comment, "Back pain")
        click(create, R.id.send_btn)
        settle()
        assertTrue(create.isFinishing)
        // After sending, the resumed overview's first tab holds the pending request, and tapping
        // add again is expected to give the info snackbar.
        resume(appointments)
        tabs.getTabAt(0)!!.select()
        assertEquals(listOf("Company doctor"), rowsOf(list).map { text(it, R.id.type) })
        tapMenu(appointments, R.id.add_btn)
        assertEquals(t("appointment_info_snackbar_label"), snackbar())
    }

    @Test
    fun documentsOpenBehindThePinAndANewOneIsAdded() {
        val documents = openBehindPin(9, DocumentOverview::class.java)
        val list = documents.findViewById<RecyclerView>(R.id.document_list)
        // The single document row is checked for name, number, category and a validity line built
        // from its end date.
        assertEquals(listOf("Driving licence", "NL1234567", "Driving licence C", "Valid until 01-03-2032"),
            listOf(R.id.document_name, R.id.document_number, R.id.document_desc, R.id.document_date).map { text(rowsOf(list).single(), it) })

        tapMenu(documents, R.id.add_btn)
        val add = next(AddDocumentScreen::class.java).also { settle() }
        click(add, R.id.document_type)
        choose(0)
        // Month 11 is December in these calls, as the texts asserted below show.
        pickDate(add, R.id.start_date, 2026, 11, 1)
        pickDate(add, R.id.end_date, 2027, 11, 1)
        assertEquals(listOf("01-12-2026", "01-12-2027"), listOf(R.id.start_date, R.id.end_date).map { text(add, it) })
        pickPhoto(add, R.id.image_btn)
        // The image button's title switches to the change-image label once a picture is picked.
        assertEquals(t("document_change_image_label"), text(add, R.id.btn_title))
        click(add, R.id.send_btn)
        settle()
        assertTrue(add.isFinishing)
        // The document_path sent is an alias the backend can hand back as file bytes, so the
        // picture was uploaded with the document.
        assertTrue(backend.file(documentsAtStandIn().last().getAsJsonObject("document_path").get("data").asString) != null)
        resume(documents)
        // After resuming, the new document follows the existing one, with its end date as its
        // validity.
        assertEquals(listOf("Driving licence", "Medical certificate"), rowsOf(list).map { text(it, R.id.document_name) })
        assertEquals("Valid until 01-12-2027", text(rowsOf(list)[1], R.id.document_date))
    }

    /**
     * AddDocumentScreen.checkAndSetupModel: each required field, with all others filled, stops the sending.
     * (Without a type the send button has no listener yet, so the type branch is not reachable.)
     */
    @Test
    fun addDocumentAsksForEveryRequiredField() {
        val documents = openBehindPin(9, DocumentOverview::class.java)
        tapMenu(documents, R.id.add_btn)
        val add = next(AddDocumentScreen::class.java).also { settle() }
        // refused empties the given field (0 means none), sends, expects the message, and then
        // restores the field so the next check again has all other fields filled.
        fun refused(field: Int = 0, message: String = t("fill_in_snackbar_label")) {
            val kept = if (field == 0) "" else text(add, field)
            if (field != 0) type(add, field, "")
            click(add, R.id.send_btn)
            settle()
            assertEquals(message, snackbar())
            // The user's document list still holds only its one existing entry, so nothing was
            // sent.
            assertEquals(1, documentsAtStandIn().size)
            if (field != 0) type(add, field, kept)
        }
        click(add, R.id.document_type)
        choose(1)
        // Choosing the type again drops the category chosen before
        click(add, R.id.document_category)
        choose(0)
        click(add, R.id.document_type)
        choose(1)
        type(add, R.id.start_date, "01-01-2025")
        type(add, R.id.end_date, "01-01-2030")
        // With a type and both dates but no category, sending is refused with the general fill-in
        // message.
        refused()
        click(add, R.id.document_category)
        choose(1)
        type(add, R.id.second_end_date, "01-01-2031")
        type(add, R.id.document_number, "C95-7")
        // Each of these four fields, emptied alone, is refused with the same fill-in message.
        for (field in listOf(R.id.start_date, R.id.end_date, R.id.second_end_date, R.id.document_number)) refused(field)
        // With every text field filled, a missing front picture gives its own message.
        refused(message = t("document_front_image_snackbar_label"))
        pickPhoto(add, R.id.image_btn)
        // After switching to category entry 0, the test expects a message asking for the back
        // picture.
        click(add, R.id.document_category)
        choose(0)
        refused(message = t("document_back_image_snackbar_label"))
        pickPhoto(add, R.id.image_back_btn)
        click(add, R.id.send_btn)
        settle()
        // The document finally sent carries the category chosen last, entry 0.
        assertEquals("Driving licence C", documentsAtStandIn().last().getAsJsonObject("category_id").get("data").asString)
    }

    @Test
    fun performanceDocumentsListTheirFiles() {
        openOption(10)
        val performance = next(PerformanceOverview::class.java).also { settle() }
        assertEquals(listOf("Performance review 2026"), files(rowsOf(performance.findViewById(R.id.stroke_list)).single()))
    }

    private fun clothesAtStandIn(key: String): List<JsonObject> = backend.data.getAsJsonObject("clothes").getAsJsonArray(key).map { it.asJsonObject }

    private fun documentsAtStandIn(): List<JsonObject> =
        backend.data.getAsJsonArray("users")[0].asJsonObject.getAsJsonArray("document").map { it.asJsonObject }
}
