/*
 * Drive style entry: date and score strings, a list of Part, and an isActive flag that defaults to
 * false.
 */
package nl.ixdaren.model

class DriveStyle {
    var date: String = ""
    var score: String = ""
    var part: List<Part> = listOf()
    var isActive: Boolean = false
}
