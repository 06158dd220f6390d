/*
 * Groups four absence balances and a reference date, each a DefaultData value.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class AbsenceBalance {
  var base_balance = DefaultData()
  var bw_balance = DefaultData()
  var atv_balance = DefaultData()
  var pkb_balance = DefaultData()
  var reference_date = DefaultData()
}
