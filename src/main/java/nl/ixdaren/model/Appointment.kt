/*
 * Describes one appointment; the nullable DefaultData fields start null, the rest as fresh
 * DefaultData instances.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class Appointment {
  var appointment_with: DefaultData? = null
  var employee: DefaultData? = null
  var state: DefaultData? = null
  var type_label: DefaultData? = null
  var type = DefaultData()
  var date = DefaultData()
  var comment = DefaultData()
  /**
   * Attached report files, an empty list by default.
   */
  var reports = listOf<FileModel>()
}
