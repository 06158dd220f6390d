/*
 * Wraps an optional PreSchedule and dialog text, both null by default; each PreSchedule field is a
 * CustomDefaultData holding type, data and label strings.
 */
package nl.ixdaren.model

class PreScheduleResponse {
    var preschedule: PreSchedule? = null
    /**
     * Same type as its parent, so responses can nest to any depth.
     */
    var data: PreScheduleResponse? = null
    var dialogText: String? = null

    class PreSchedule {
        var external_id = CustomDefaultData()
        var employee = CustomDefaultData()
        var start_time = CustomDefaultData()
        var first_stop = CustomDefaultData()
        var overnight = CustomDefaultData()
        var license_plate = CustomDefaultData()
        var forklift = CustomDefaultData()
        var send_notification = CustomDefaultData()
        var comment = CustomDefaultData()
        var title = CustomDefaultData()
        var footer = CustomDefaultData()

        class CustomDefaultData {
            var type: String = ""
            var data: String = ""
            var label: String = ""
        }
    }
}
