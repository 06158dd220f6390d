/*
 * One clothing request; nullable fields start null while item, size, amount and total start as
 * DefaultData instances.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class ClothesRequest {
  /**
   * A plain string id, unlike the DefaultData-wrapped fields, and null until assigned.
   */
  var _id: String? = null
  var date: DefaultData? = null
  var employee: DefaultData? = null
  var pickup_id: DefaultData? = null
  var pickup_label: DefaultData? = null
  var state: DefaultData? = null
  var state_label: DefaultData? = null
  var withholding_of: DefaultData? = null
  var clothing_id = DefaultData()
  var clothing_label = DefaultData()
  var size_id = DefaultData()
  var size_label = DefaultData()
  var amount = DefaultData()
  var total = DefaultData()
  var icon = ""
}
