/*
 * Holds one schedule entry with its vehicle, equipment and tracking strings and the stops it
 * visits.
 */
package nl.ixdaren.model

class Planning {
    var _id = ""
    var schedule_id = ""
    var schedule_date = ""
    var schedule_time = ""
    /**
     * The only nullable field here, so a missing trailer stays distinct from an empty string.
     */
    var trailer : String? = null
    var license_plate = ""
    var inbox = ""
    var pallet_truck = ""
    var cage_monkey = ""
    var tracking_trailer =""
    var tracking_cage_monkey = ""
    var tracking_pallet_truck = ""
    var tracking_truck = ""
    var stop = emptyList<PlanningStop>()

}
