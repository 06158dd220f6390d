/*
 * Shows the drive time screen. The toolbar gets a translated title and a back button, and a
 * progress dialog shows while Api.getDriveTimes runs. Its callback hides the dialog and only then
 * attaches a DriveTimeAdapter. That adapter reads DataStorage.driveTime directly, so it must not
 * be built before the fetch has finished.
 */
package nl.ixdaren.controller.driver.drivetime

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class DriveTimeOverview : LocalApplicationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stroke_overview)

        // Setup the toolbar with back button
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility =
            View.GONE
        showBackButton()
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text =
            DataStorage.translations["drivetime_title_label"].toString()

        // Show a progress dialog and fetch all drive times
        DialogHelper.showProgressDialog()
        Api.getDriveTimes {
            DialogHelper.hideProgressDialog()
            // setupList sits inside the callback so that it runs after the fetch.
            setupList()
        }
    }

    // Initialise the recyclerview and show the results
    private fun setupList() {
        findViewById<RecyclerView>(R.id.stroke_list).layoutManager =
            LinearLayoutManager(globalContext)
        // A new adapter is attached each time setupList runs. It reads the shared
        // DataStorage.driveTime list on every count and bind.
        findViewById<RecyclerView>(R.id.stroke_list).adapter = DriveTimeAdapter()
    }

}
