/*
 * Holds one absence request, its constructor values copied into mutable properties.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class AbsenceRequest(week: DefaultData, year: DefaultData, start_date: DefaultData, end_date: DefaultData, type: DefaultData, comment: DefaultData) {
  var week = week
  var year = year
  var start_date = start_date
  var end_date = end_date
  var type = type
  var comment = comment
  /**
   * The constructor leaves difference and state null; they are only set separately.
   */
  var difference: String? = null
  var state: DefaultData? = null
}
