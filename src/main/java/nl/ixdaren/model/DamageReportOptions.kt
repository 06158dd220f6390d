/*
 * Holds the choices for a damage report: lists of causes, vehicles and trailers, and a phone
 * value; data can nest another instance of this same type.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class DamageReportOptions {
    var data : DamageReportOptions? = null
    var cause : List<Cause> = listOf()
    var vehicle : List<LicensePlate> = listOf()
    var trailer : List<Trailer> = listOf()
    var phone : DefaultData = DefaultData()
    class Cause {
        var external_id: DefaultData = DefaultData()
        var name : DefaultData = DefaultData()
    }
    /**
     * A vehicle pairs its licence plate with a bc_number, while a Trailer pairs it with an
     * external_id.
     */
    class LicensePlate {
        var licence_plate: DefaultData = DefaultData()
        var bc_number : DefaultData = DefaultData()
    }
    class Trailer {
        var licence_plate: DefaultData = DefaultData()
        var external_id : DefaultData = DefaultData()
    }
}
