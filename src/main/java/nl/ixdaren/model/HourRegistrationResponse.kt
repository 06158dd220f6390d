/*
 * Holds weeks of HourWeek entries together with reason strings and Type entries; data nests
 * another instance of this class.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class HourRegistrationResponse() {
    var data:HourRegistrationResponse? = null
    var reasons:List<String> = listOf()
    var weeks: List<HourWeek> = listOf()
    var types:List<Type> = listOf()

    /**
     * Each type carries an id, name, tooltip and export id as DefaultData.
     */
    class Type {
        var external_id = DefaultData()
        var name = DefaultData()
        var tooltip = DefaultData()
        var export_id = DefaultData()
    }
}
