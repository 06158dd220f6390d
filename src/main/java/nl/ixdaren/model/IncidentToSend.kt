/*
 * Incident report built from eight DefaultData values, all required at construction, including
 * both a cause id and a cause label.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class IncidentToSend (
    var date: DefaultData,
    var location: DefaultData,
    var comment: DefaultData,
    var vehicle_licence_plate: DefaultData,
    var bc_number: DefaultData,
    var trailer: DefaultData,
    var cause_id: DefaultData,
    var cause_label:DefaultData
)
