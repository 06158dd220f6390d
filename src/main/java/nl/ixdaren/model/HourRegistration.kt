/*
 * One time entry held as strings; id stays null until assigned and type starts at -1.
 */
package nl.ixdaren.model

class HourRegistration(
    var date:String,
    var start:String,
    var end:String,
    var pause:String,
    var total:String,
    var comment:String,
    var id: Int? = null
    ) {
    var type:Int = -1
}
