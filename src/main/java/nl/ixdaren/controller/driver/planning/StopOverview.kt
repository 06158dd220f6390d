/*
 * Displays one planning ride: its stops in a list and four equipment tiles that open a tracked
 * location on a map. onCreate decodes the Planning from the "planning" intent extra, a Gson JSON
 * string, before the toolbar, list and tiles read planningItem. A tile whose tracking id is empty
 * is dimmed to half opacity but stays clickable, and openTracker then shows a snackbar instead of
 * making a request. A non-empty id is sent with a type string to Api.getTrackingInfo, and the
 * callback's result is serialized back to JSON as the "tracking_info" extra for MapsActivity.
 */
package nl.ixdaren.controller.driver.planning

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import nl.ixdaren.R
import nl.ixdaren.api.Api
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.model.Planning
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.showSnackbar

class StopOverview : LocalApplicationActivity() {

    /**
     * Set in onCreate; being lateinit, reading it before that assignment throws.
     */
    lateinit var planningItem : Planning

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.planning_stop_overview)
        planningItem = Gson().fromJson(intent.getStringExtra("planning"), Planning::class.java)

        setupToolbar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).findViewById<ImageView>(R.id.logo).visibility = View.GONE
        // The title becomes the translated planning_ride_label text, a space and the schedule id.
        findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.custom_toolbar).text = DataStorage.translations["planning_ride_label"] + " " + planningItem.schedule_id
        showBackButton()

        findViewById<RecyclerView>(R.id.planning_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.planning_list).adapter = StopAdapter(planningItem.stop)

        if (planningItem.tracking_trailer == "") findViewById<LinearLayout>(R.id.oplegger).alpha = 0.5f
        if (planningItem.tracking_cage_monkey == "") findViewById<LinearLayout>(R.id.kooiaap).alpha = 0.5f
        if (planningItem.tracking_pallet_truck == "") findViewById<LinearLayout>(R.id.palletwagen).alpha = 0.5f
        if (planningItem.tracking_truck == "") findViewById<LinearLayout>(R.id.trekker).alpha = 0.5f

        findViewById<LinearLayout>(R.id.oplegger).setOnClickListener { openTracker(planningItem.tracking_trailer, "trailer") }
        findViewById<LinearLayout>(R.id.kooiaap).setOnClickListener { openTracker(planningItem.tracking_cage_monkey, "cage_monkey") }
        findViewById<LinearLayout>(R.id.palletwagen).setOnClickListener { openTracker(planningItem.tracking_pallet_truck, "pallet_truck") }
        findViewById<LinearLayout>(R.id.trekker).setOnClickListener { openTracker(planningItem.tracking_truck, "truck") }
    }

    /**
     * Each tile passes its own type string (trailer, cage_monkey, pallet_truck or truck), which
     * goes unchanged to the API with the tracking id.
     */
    private fun openTracker(trackingItem: String, type : String) {
        if (trackingItem != "") {
            // The progress dialog opens before the request, and this method does not close it.
            DialogHelper.showProgressDialog()
            Api.getTrackingInfo(trackingItem, type) { startActivity(Intent(globalContext, MapsActivity::class.java).putExtra("tracking_info", Gson().toJson(it))) }
        } else { showSnackbar(DataStorage.translations["no_location_available_snackbar"].toString(), INFO) }
    }

}
