package nl.ixdaren.controller.driver.planning

import android.os.Bundle
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import nl.ixdaren.R
import nl.ixdaren.helper.DataStorage
import nl.ixdaren.helper.LocalApplicationActivity
import nl.ixdaren.model.TrackingInfo

/**
 * Shows the last known position of one tracked item on a map. The item arrives as JSON in the
 * "tracking_info" extra.
 */
class MapsActivity : LocalApplicationActivity(), OnMapReadyCallback {

    /**
     * Assigned only in onMapReady. Until then it is uninitialised, and the map type buttons do
     * nothing.
     */
    private lateinit var mMap: GoogleMap
    lateinit var trackingInfo: TrackingInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.maps_screen)

        // Setup the toolbar with back button
        setupToolbar(findViewById(R.id.toolbar))
        showBackButton()

        // Get the selected tracking info
        trackingInfo = Gson().fromJson(intent.getStringExtra("tracking_info"), TrackingInfo::class.java)

        // Show the name and the time it was last updated
        findViewById<TextView>(R.id.name).text = trackingInfo.name
        // A missing translation key is appended as the text "null".
        findViewById<TextView>(R.id.time).text = trackingInfo.lastSeenAlive + " " + DataStorage.translations["planning_last_updated"]

        // Add the map view
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map_view) as SupportMapFragment
        // onMapReady runs after this call returns, so trackingInfo is already parsed when it reads
        // the coordinates.
        mapFragment.getMapAsync(this)

        // Switch to a map view
        findViewById<MaterialButton>(R.id.map_btn).setOnClickListener {
            if (::mMap.isInitialized) mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        }

        // Switch to a globe view
        findViewById<MaterialButton>(R.id.globe_btn).setOnClickListener {
            if (::mMap.isInitialized) mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
        }

    }

    // Show the location and focus on it
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        val current = LatLng(trackingInfo.lastLatitude, trackingInfo.lastLongitude)
        mMap.addMarker(MarkerOptions().position(current).title(trackingInfo.name))
        // Zoom level 10 centres on the marker at about city scale.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 10f))
    }

}
