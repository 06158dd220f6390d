/*
 * One past clothing entry; every field, amounts and totals included, is kept as a string.
 */
package nl.ixdaren.model

class ClothesHistoryItem {
  var external_id = ""
  var date = ""
  var clothing_type = ""
  var size = ""
  var amount = ""
  var total = ""
  var withholding_of = ""
  var delivery_place = ""
}
