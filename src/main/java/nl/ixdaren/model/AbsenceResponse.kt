/*
 * Bundles absence request types, balance, weeks and requests; data may nest another
 * AbsenceResponse.
 */
package nl.ixdaren.model

class AbsenceResponse {
  var data: AbsenceResponse? = null
  var type = listOf<RequestType>()
  var balance: AbsenceBalance = AbsenceBalance()
  var week: List<AbsenceWeek> = listOf()
  var request: List<AbsenceRequest> = listOf()
}
