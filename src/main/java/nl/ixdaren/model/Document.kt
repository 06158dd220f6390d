/*
 * Stored document record: its type, start, end and Code95 end dates, id, path, category and
 * reminder date, each a DefaultData that starts as a new instance.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class Document {
    var document_type: DefaultData = DefaultData()
    var start_date: DefaultData = DefaultData()
    var end_date: DefaultData = DefaultData()
    var end_date_code95: DefaultData = DefaultData()
    var document_id: DefaultData = DefaultData()
    var document_path: DefaultData = DefaultData()
    var category_id: DefaultData = DefaultData()
    var reminder_date : DefaultData = DefaultData()
}
