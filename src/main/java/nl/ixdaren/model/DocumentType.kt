/*
 * Document type with an id, name, hint image and category, plus four requires_ fields for a double
 * picture, a document id, an end date and a Code95 end date, all of them DefaultData.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class DocumentType {
    var external_id: DefaultData = DefaultData()
    var name: DefaultData = DefaultData()
    var requires_double_picture : DefaultData = DefaultData()
    var requires_document_id : DefaultData = DefaultData()
    var requires_code95_end_date : DefaultData = DefaultData()
    var requires_end_date : DefaultData = DefaultData()
    var hint_image : DefaultData = DefaultData()
    var category : DefaultData = DefaultData()
}
