/*
 * Shows the planning screen. After the toolbar is set up, refreshData stamps the current time,
 * shows a progress dialog and calls Api.getAllPlanning. Its callback hides the dialog and builds
 * the list from DataStorage.planningItems, or shows a placeholder when that list is empty. The
 * refresh button in the options menu runs the same refreshData path, so every refresh rebuilds the
 * list from the latest fetch.
 */
package nl.ixdaren.controller.driver.planning

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.view.TranslatableTextView
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.globalContext

class PlanningOverview : LocalApplicationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.planning_overview)

        // Setup the toolbar with back button
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["planning_title_label"].toString()
        showBackButton()

        // Initialise the planning list
        refreshData()

    }

    // Function to refresh all planning data
    fun refreshData() {
        // The time is taken when the refresh starts, not when the fetch returns. With the HH:mm
        // pattern, a refresh at five past two in the afternoon shows the translated label followed
        // by "14:05".
        findViewById<TranslatableTextView>(R.id.refresh_date).text = "${DataStorage.translations["planning_today_label"]} ${SimpleDateFormat("HH:mm").format(Date())}"

        // Show a progress dialog and fetch all planning data
        DialogHelper.showProgressDialog()
        Api.getAllPlanning {
            DialogHelper.hideProgressDialog()
            // Called from the callback so that DataStorage.planningItems already holds the fetched
            // data.
            setupList()
        }
    }

    // Initialise the recyclerview and show all planning
    private fun setupList() {

        // Show the list, or show a placeholder if there are no planning details
        if (DataStorage.planningItems.isNotEmpty()) {
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.GONE
            findViewById<RecyclerView>(R.id.planning_list).layoutManager = LinearLayoutManager(globalContext)
            // A new PlanningSectionAdapter is attached on each non-empty refresh. It reads
            // DataStorage.planningItems directly.
            findViewById<RecyclerView>(R.id.planning_list).adapter = PlanningSectionAdapter()
        } else {
            // Only the placeholder's visibility changes in either branch; the list's own
            // visibility and adapter are not touched here.
            findViewById<TranslatableTextView>(R.id.placeholder).visibility = View.VISIBLE
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.refresh_toolbar, menu)
        // Inflating refresh_toolbar adds the refresh_btn item that onOptionsItemSelected reacts
        // to.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        if (id == R.id.refresh_btn) {
            refreshData()
        }
        // Every item, including the refresh button, is also passed to the superclass, and its
        // result is returned.
        return super.onOptionsItemSelected(item)
    }

}
