// Stand-in written for this project from its caller (controller/driver/planning/MapsActivity and
// maps_screen.xml), replacing Google's Maps SDK (com.google.android.gms.maps). That SDK is only the
// client of Google Play services, which draws the maps; this machine has no Play services, so this
// is a plain stand-in: the map is one solid area whose colour tells the map type, with its markers
// and camera as text. It draws no tiles and fetches nothing.
package com.google.android.gms.maps

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/** Told when a [SupportMapFragment]'s map can be used. */
interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

/** A camera move made by [CameraUpdateFactory]. */
class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float)

object CameraUpdateFactory {
    /** Centres the camera on [latLng] at [zoom]. */
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate(latLng, zoom)
}

/** The map shown by [view]: redrawn on each change of type, markers or camera. */
class GoogleMap internal constructor(private val view: TextView) {
    var mapType: Int = MAP_TYPE_NORMAL
        set(value) {
            field = value
            draw()
        }

    private val markers = ArrayList<Marker>()
    private var camera: CameraUpdate? = null

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(options.latLng, options.text)
        markers.add(marker)
        draw()
        return marker
    }

    fun moveCamera(update: CameraUpdate) {
        camera = update
        draw()
    }

    internal fun draw() {
        val hybrid = mapType == MAP_TYPE_HYBRID
        view.setBackgroundColor(if (hybrid) Color.rgb(38, 64, 52) else Color.rgb(226, 236, 214))
        view.setTextColor(if (hybrid) Color.WHITE else Color.BLACK)
        val lines = markers.map { it.title + ": " + it.position }.toMutableList()
        camera?.let { lines.add("Camera: " + it.target + ", zoom " + it.zoom) }
        view.text = lines.joinToString("\n")
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_HYBRID = 4
    }
}

/** The map's place on screen (put in a layout with <fragment android:name=...>). */
class SupportMapFragment : Fragment() {
    private var map: GoogleMap? = null
    private val waiting = ArrayList<OnMapReadyCallback>()

    /** Hands [callback] the map on the main thread, once this fragment's view exists. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        waiting.add(callback)
        handOut()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(inflater.context)
        text.gravity = Gravity.CENTER
        map = GoogleMap(text).also { it.draw() }
        return text
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        handOut()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        map = null
    }

    private fun handOut() {
        val ready = map ?: return
        val callbacks = ArrayList(waiting)
        waiting.clear()
        Handler(Looper.getMainLooper()).post { callbacks.forEach { it.onMapReady(ready) } }
    }
}
