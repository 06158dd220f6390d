/*
 * One catalogue clothing item with price and size; nested Size pairs a size id with a label.
 */
package nl.ixdaren.model

class ClothesCatalogus {
  class Size {
    var size_id = ""
    var size_label = ""
  }

  var clothing_id = ""
  var clothing_label = ""
  var price = 0.0
  var withholding_of = false
  var icon = ""
  var size_id = ""
  var size_label = ""
}
