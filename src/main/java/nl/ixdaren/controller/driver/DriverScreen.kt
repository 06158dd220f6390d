/*
 * Builds the driver home fragment. Once the view exists, it sets a translated title, creates the
 * four menu options from translated labels, icons and target activities, and hands them to a
 * vertical RecyclerView through DriverOptionsAdapter. The options are built in onViewCreated
 * rather than at construction, so the translations are read again each time the view is created.
 */
package nl.ixdaren.controller.driver

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.controller.driver.drivestyle.DriveStyleOverview
import nl.ixdaren.controller.driver.drivetime.DriveTimeOverview
import nl.ixdaren.controller.driver.incident.ReportIncidentScreen
import nl.ixdaren.controller.driver.planning.PlanningOverview
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.globalContext

class DriverScreen : ApplicationFragment() {
    /**
     * Starts empty and is replaced by a new list in onViewCreated; the adapter keeps the list it
     * received, so assigning this field again later does not change what is shown.
     */
    var optionsData: MutableList<DriverOption<*>> =
        ArrayList<DriverOption<*>>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.my_ixdaren_screen, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TranslatableTextView>(R.id.custom_title)
            .setText(DataStorage.translations["driver_title_label"].toString());

        // Each text is looked up by key and converted with toString(); if a lookup yields null,
        // Kotlin's nullable toString gives the text "null" instead of throwing. The order here is
        // the row order on screen.
        optionsData = mutableListOf(
            DriverOption(
                DataStorage.translations["driver_planning_label"].toString(),
                DataStorage.translations["driver_planning_desc"].toString(),
                R.drawable.planning_ic,
                PlanningOverview::class.java
            ),
            DriverOption(
                DataStorage.translations["driver_drivingstyle_label"].toString(),
                DataStorage.translations["driver_drivingstyle_desc"].toString(),
                R.drawable.driving_style,
                DriveStyleOverview::class.java
            ),
            DriverOption(
                DataStorage.translations["driver_damage_report_label"].toString(),
                DataStorage.translations["driver_damage_report_desc"].toString(),
                R.drawable.report_incident_ic,
                ReportIncidentScreen::class.java
            ),
            DriverOption(
                DataStorage.translations["driver_drivetime_label"].toString(),
                DataStorage.translations["driver_drivetime_desc"].toString(),
                R.drawable.drive_time,
                DriveTimeOverview::class.java
            )
        )

        requireView().findViewById<RecyclerView>(R.id.options_list).layoutManager =
            LinearLayoutManager(globalContext)
        requireView().findViewById<RecyclerView>(R.id.options_list).adapter =
            DriverOptionsAdapter(optionsData)
    }
}
