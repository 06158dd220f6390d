/*
 * Walks the dashboard's driver tab through Robolectric. Each test logs in, opens one option row
 * and follows the activities each click starts, checking the views against backend.data and what
 * the screens write back to it. openOption bundles logIn, openTab, clickRow, next and settle, so
 * every test starts on an already loaded screen. Rows 0, 1, 2 and 3 lead to the planning, drive
 * style, incident report and drive time screens. Some tests change backend.data partway through,
 * so their later assertions depend on the order of steps. findIn searches a dialog's view tree for
 * widgets that sit inside custom dialog layouts.
 */
package nl.ixdaren

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.glide.slider.library.SliderLayout
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.io.File
import nl.ixdaren.controller.driver.drivestyle.DriveStyleOverview
import nl.ixdaren.controller.driver.drivetime.DriveTimeOverview
import nl.ixdaren.controller.driver.incident.ReportIncidentScreen
import nl.ixdaren.controller.driver.planning.MapsActivity
import nl.ixdaren.controller.driver.planning.PlanningDetailAdapter
import nl.ixdaren.controller.driver.planning.PlanningOverview
import nl.ixdaren.controller.driver.planning.StopOverview
import nl.ixdaren.helper.DataStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The driver tab's planning, drive style, drive times and incident report. */
class DriverTest : AppTest() {

    /** From the Dashboard's driver tab, the option row at [row]. */
    private fun <T : Activity> openOption(row: Int, cls: Class<T>): T {
        // The login comes first because the tab and its options_list only exist on the dashboard
        // it returns.
        val dashboard = logIn()
        openTab(dashboard, R.id.driverScreen)
        clickRow(dashboard.findViewById(R.id.options_list), row)
        // settle runs on the newly started screen before it is returned, so callers read views
        // after that step and not straight after launch.
        return next(cls).also { settle() }
    }


    @Test
    fun planningListsStopsAndOpensTracker() {
        val planning = openOption(0, PlanningOverview::class.java)
        val sections = planning.findViewById<RecyclerView>(R.id.planning_list)
        // The backend planning holds two sections. The refresh check below relies on this count
        // dropping to one.
        assertEquals(2, rows(sections))

        // A schedule row bound again to a ride without pallet truck, cage monkey and trailer shows "-" for them
        val rides = PlanningDetailAdapter(DataStorage.planningItems.flatMap { it.schedule })
        val holder = rides.createViewHolder(sections, 0)
        // Binding position 0 and then position 1 into the same holder works like recycling. The
        // "-" values show that fields filled by the first ride are reset for a ride that lacks
        // them.
        rides.bindViewHolder(holder, 0)
        rides.bindViewHolder(holder, 1)
        assertEquals(listOf("-", "-", "-"), listOf(R.id.pallet_truck, R.id.cage_monkey, R.id.trailer).map { text(holder.itemView, it) })

        // The refresh menu item reloads the planning from the stand-in
        backend.data.getAsJsonArray("planning").remove(1)
        shadowOf(planning).clickMenuItem(R.id.refresh_btn)
        // The reload finishes asynchronously, so the row count is polled rather than asserted at
        // once.
        waitUntil("refreshed planning") { rows(planning.findViewById(R.id.planning_list)) == 1 }
        val list = planning.findViewById<RecyclerView>(R.id.planning_list)
        // The section is clicked first; its nested detailed_list is then read through the bound
        // view holder at position 0.
        clickRow(list, 0)
        val section = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Thursday 17 december", text(section, R.id.date))
        val schedule = section.findViewById<RecyclerView>(R.id.detailed_list)
        clickRow(schedule, 0)
        assertEquals("Zwolle", text(schedule.getChildAt(0), R.id.first_stop))

        // Clicking the schedule row started StopOverview. Its toolbar joins the translated ride
        // label and the ride number with a space.
        val stops = next(StopOverview::class.java)
        assertEquals(t("planning_ride_label") + " 4711", text(stops, R.id.custom_toolbar))
        val stopList = stops.findViewById<RecyclerView>(R.id.planning_list)
        clickRow(stopList, 1)
        assertEquals("Deventer", text(stopList.findViewHolderForAdapterPosition(1)!!.itemView, R.id.place))

        // No pallet truck tracker: a snackbar and no map
        click(stops, R.id.palletwagen)
        assertEquals(t("no_location_available_snackbar"), snackbar(stops))
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())

        // The trailer does have tracking data, so this button starts MapsActivity for it.
        click(stops, R.id.oplegger)
        val map = next(MapsActivity::class.java)
        assertEquals("Trailer OP-12-XL", text(map, R.id.name))
        assertEquals("2026-12-17 10:42 " + t("planning_last_updated"), text(map, R.id.time))
        // A delta of 0.0 demands the exact latitude the backend sent.
        assertEquals(52.5168, map.trackingInfo.lastLatitude, 0.0)

        // The type buttons do nothing before the map is ready
        click(Robolectric.buildActivity(MapsActivity::class.java, map.intent).create().get(), R.id.globe_btn)

        // onMapReady: the marker at the tracked position, the camera there at zoom 10; the buttons switch the type
        val mapView = map.supportFragmentManager.findFragmentById(R.id.map_view)!!.requireView() as TextView
        fun colour() = (mapView.background as ColorDrawable).color
        assertEquals("Trailer OP-12-XL: 52.5168, 6.083\nCamera: 52.5168, 6.083, zoom 10.0", mapView.text.toString())
        // The starting colour is saved so the globe button can be detected as any change, and the
        // map button as a return to that colour, without reading colour values.
        val normal = colour()
        click(map, R.id.globe_btn)
        assertNotEquals(normal, colour())
        click(map, R.id.map_btn)
        assertEquals(normal, colour())
    }

    @Test
    fun driveStyleTapMovesActiveDay() {
        val style = openOption(1, DriveStyleOverview::class.java)
        val days = style.findViewById<RecyclerView>(R.id.day_list)
        fun background(position: Int): Int {
            // The list is measured and laid out by hand (1080 wide, at most 400 high) so that view
            // holders exist for the positions asked for. The background's source resource id is
            // then read through the shadow.
            days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
            days.layout(0, 0, 1080, days.measuredHeight)
            return shadowOf(days.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.day).background).createdFromResId
        }
        // "8.1" is the score of day 0, which is the active day when the screen opens.
        assertEquals("8.1", text(style, R.id.score))
        assertEquals(R.drawable.active_bg, background(0))
        assertEquals(R.drawable.inactive_bg, background(1))

        // Tapping day 1 moves the active background from row 0 to row 1 and replaces the score
        // with that day's score.
        clickRow(days, 1)
        assertEquals(R.drawable.inactive_bg, background(0))
        assertEquals(R.drawable.active_bg, background(1))
        assertEquals("6.4", text(style, R.id.score))
        val parts = style.findViewById<RecyclerView>(R.id.part_list)
        // Clicking part row 0 comes before its name and rating are read from the first child.
        clickRow(parts, 0)
        assertEquals("Speeding", text(parts.getChildAt(0), R.id.name))
        assertEquals("5.2", text(parts.getChildAt(0), R.id.rating))
    }

    @Test
    fun driveTimesListFilesPerYear() {
        val times = openOption(3, DriveTimeOverview::class.java)
        val years = times.findViewById<RecyclerView>(R.id.stroke_list)
        // Clicking year row 0 comes before its label and nested file_list are read from the first
        // child.
        clickRow(years, 0)
        val year = years.getChildAt(0)
        assertEquals("2026", text(year, R.id.label))
        val files = year.findViewById<RecyclerView>(R.id.file_list)
        assertEquals(2, rows(files))
        clickRow(files, 1)
        assertEquals("Drive times December 2026", text(files.getChildAt(1), R.id.file_name))
    }

    @Test
    fun incidentReportSendsWithPhoto() {
        val report = openOption(2, ReportIncidentScreen::class.java)
        // Sending the empty form only shows the fill-in snackbar.
        click(report, R.id.send_btn)
        assertEquals(t("fill_in_snackbar_label"), snackbar(report))

        // The plate through the choice dialog with its search bar
        click(report, R.id.license_plate)
        val plates = ShadowAlertDialog.getLatestAlertDialog()
        // Typing "34" filters the list, so position 0 of the filtered list is the plate
        // "34-KLM-5".
        findIn(plates, EditText::class.java).setText("34")
        findIn(plates, ListView::class.java).performItemClick(null, 0, 0)
        assertEquals("34-KLM-5", report.findViewById<EditText>(R.id.license_plate).text.toString())
        click(report, R.id.trailer)
        // Item 0 of the trailer dialog is the trailer later sent as "T-12".
        findIn(ShadowAlertDialog.getLatestAlertDialog(), ListView::class.java).performItemClick(null, 0, 0)
        click(report, R.id.cause)
        // The cause dialog is a plain list. Position 1 picks the cause whose id is sent as "2".
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 1)
        assertEquals("Damage while manoeuvring", report.findViewById<EditText>(R.id.cause).text.toString())

        click(report, R.id.date)
        // The picker is found by its fragment tag, and its listener is called directly. The
        // picker's month is zero-based, so 11 is shown as 12 in the field.
        val picker = report.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DatePickerDialog
        picker.onDateSetListener.onDateSet(picker, 2026, 11, 14)
        assertEquals("14-12-2026", report.findViewById<EditText>(R.id.date).text.toString())
        type(report, R.id.comment, "Scratched the trailer at the dock")

        // A photo from the camera (the permissions granted)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // The permissions are granted before this click, so choosing item 0 of the photo dialog
        // starts the capture intent directly.
        click(report, R.id.image_btn)
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 0, 0)
        val camera = shadowOf(report).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The output path comes from the intent's EXTRA_OUTPUT. A sample image is copied there
        // before the OK result, so the screen finds a real file to load.
        val photo = File(camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        File("stubs/backend/files/sample.png").copyTo(photo, true)
        shadowOf(report).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val slider = report.findViewById<SliderLayout>(R.id.img_slider)
        assertEquals(View.VISIBLE, slider.visibility)
        // The slider's first child is its ViewPager, which holds one page for the one photo.
        assertEquals(1, (slider.getChildAt(0) as ViewPager).adapter!!.count)

        click(report, R.id.send_btn)
        // The positive button confirms sending. The call dialog appearing afterwards marks the end
        // of the upload, after which incidents[0] in the backend holds the record.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("call dialog") { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == t("incident_phone_dialog_label") }
        val sent = backend.data.getAsJsonArray("incidents")[0].asJsonObject
        val incident = sent.getAsJsonObject("incident")
        assertEquals("34-KLM-5", incident.getAsJsonObject("vehicle_licence_plate")["data"].asString)
        // bc_number was never typed. It comes with the chosen plate record.
        assertEquals("BC-302", incident.getAsJsonObject("bc_number")["data"].asString)
        assertEquals("T-12", incident.getAsJsonObject("trailer")["data"].asString)
        assertEquals("2", incident.getAsJsonObject("cause_id")["data"].asString)
        assertEquals("14-12-2026", incident.getAsJsonObject("date")["data"].asString)
        assertEquals("Scratched the trailer at the dock", incident.getAsJsonObject("comment")["data"].asString)
        val photos = sent.getAsJsonArray("photos")
        assertEquals(1, photos.size())
        // photos holds the names under which the backend stored the uploads. A non-empty stored
        // file shows that the image bytes arrived.
        assertTrue(backend.file(photos[0].asString)!!.isNotEmpty())
    }

    /** The first view of the class in the dialog (the search-bar choice dialog has a custom view). */
    private fun <T : View> findIn(dialog: DialogInterface, cls: Class<T>): T {
        // Breadth-first search from the dialog window's decor view. Each view that does not match
        // is taken off the front of the list and its children are appended, so the matching view
        // nearest the root wins. If nothing matches, the list empties and first() throws
        // NoSuchElementException.
        val all = mutableListOf((dialog as android.app.Dialog).window!!.decorView)
        while (!cls.isInstance(all.first())) {
            val first = all.removeAt(0)
            if (first is ViewGroup) (0 until first.childCount).forEach { all.add(first.getChildAt(it)) }
        }
        return cls.cast(all.first())
    }
}
