/*
 * One week, identified by week and year, with its HourDay list and label.
 */
package nl.ixdaren.model

class HourWeek {
    var week:Int = 0
    var year:Int = 0
    var disabled:Boolean = false
    var date:List<HourDay> = listOf()
    var weekLabel:String = ""
}
