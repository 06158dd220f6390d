/*
 * Groups Planning entries under one date label, both empty by default.
 */
package nl.ixdaren.model

class PlanningSection {
    var date_label=""
    var schedule = emptyList<Planning>()
}
