/*
 * Holds one stop of a schedule with its time, activity and place.
 */
package nl.ixdaren.model

class PlanningStop {
    var stop_id=""
    var stop_sub_id=""
    var stop_date=""
    var stop_time=""
    var activity=""
    var client=""
    var name=""
    var stop_place=""
    /**
     * These two are booleans, false by default, unlike the string fields above.
     */
    var delivery_from=false
    var delivery_till=false
}
