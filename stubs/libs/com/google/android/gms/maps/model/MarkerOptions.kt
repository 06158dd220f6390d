// Stand-in written for this project from its caller (controller/driver/planning/MapsActivity),
// replacing the model classes of Google's Maps SDK (com.google.android.gms.maps.model), which needs
// Google Play services: see ../GoogleMap.kt.
package com.google.android.gms.maps.model

/** A point on the earth, in degrees. */
class LatLng(val latitude: Double, val longitude: Double) {
    override fun toString(): String = "$latitude, $longitude"
}

/** What a marker is to be: where, and its title. */
class MarkerOptions {
    internal var latLng: LatLng? = null
    internal var text: String? = null

    fun position(latLng: LatLng): MarkerOptions {
        this.latLng = latLng
        return this
    }

    fun title(title: String?): MarkerOptions {
        text = title
        return this
    }
}

/** A marker on the map. */
class Marker internal constructor(internal val position: LatLng?, internal val title: String?)
