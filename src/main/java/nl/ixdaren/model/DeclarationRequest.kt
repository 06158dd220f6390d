/*
 * One declaration request; apart from the string _id, every field, including amount, state,
 * handled_by and attachment, is a DefaultData that starts as a new instance.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class DeclarationRequest {
    var _id: String = ""
    var date: DefaultData = DefaultData()
    var amount: DefaultData = DefaultData()
    var comment: DefaultData = DefaultData()
    var employee: DefaultData = DefaultData()
    var handled_by: DefaultData = DefaultData()
    var state: DefaultData = DefaultData()
    var attachment: DefaultData = DefaultData()
    var request_datetime: DefaultData = DefaultData()
}
