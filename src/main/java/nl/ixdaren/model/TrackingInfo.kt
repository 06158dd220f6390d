/*
 * Mutable last-known position model; data can nest another TrackingInfo of the same shape.
 */
package nl.ixdaren.model

class TrackingInfo {
    var data: TrackingInfo? = null

    var lastLatitude: Double = 0.0
    var lastLongitude: Double = 0.0

    var lastSeenAlive: String = ""

    var name: String = ""
}
