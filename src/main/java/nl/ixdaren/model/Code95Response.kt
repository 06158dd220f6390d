/*
 * Holds Code95 point totals and records; data can nest another response of the same shape and is
 * null by default.
 */
package nl.ixdaren.model

class Code95Response {
    var data : Code95Response? = null
    var theory_points : String = ""
    var practical_points : String = ""
    var items : List<Code95> = listOf()
}
