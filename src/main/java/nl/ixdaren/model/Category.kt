/*
 * Describes a category and flags for which extra inputs it requires.
 */
package nl.ixdaren.model

class Category {
  var id = 0
  var name = ""
  var requires_document_id = false
  var requires_double_picture = false
  var requires_code95_end_date = false
}
