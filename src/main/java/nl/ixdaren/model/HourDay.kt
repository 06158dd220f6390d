/*
 * One day of hour entries; hourRegistration stays null until set, unlike the empty-list defaults
 * elsewhere.
 */
package nl.ixdaren.model

class HourDay {
    var dateLabel: String = ""
    var date: String = ""
    var disabled: Boolean = false
    var hourRegistration:List<HourRegistration>? = null
}
