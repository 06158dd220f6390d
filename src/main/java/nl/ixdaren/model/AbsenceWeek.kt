package nl.ixdaren.model

import nl.alverex.model.DefaultData

/**
 * One week of absence: its week number, its year and the requests in it.
 */
class AbsenceWeek {
  var week = DefaultData()
  var year = DefaultData()
  var request = listOf<AbsenceRequest>()
}
