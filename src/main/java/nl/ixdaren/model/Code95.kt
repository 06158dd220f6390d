/*
 * One Code95 education record whose seven fields, points and dates included, default to empty
 * strings.
 */
package nl.ixdaren.model

class Code95 {
    var theory_points: String = ""
    var practical_points : String = ""
    var education_type : String = ""
    var education : String = ""
    var code95_points : String = ""
    var end_date : String = ""
    var education_date : String = ""
}
