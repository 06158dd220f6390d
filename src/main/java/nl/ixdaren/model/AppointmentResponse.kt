/*
 * Holds appointment types and appointments split into pending, planned and history lists; data may
 * nest another response.
 */
package nl.ixdaren.model

class AppointmentResponse {
  class Appointments {
    var pending = listOf<Appointment>()
    var planned = listOf<Appointment>()
    var history = listOf<Appointment>()
  }

  class AppointmentType {
    var external_id = ""
    var name = ""
  }

  var data: AppointmentResponse? = null
  var types = listOf<AppointmentType>()
  var appointments = Appointments()
}
