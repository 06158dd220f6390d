/*
 * Document fields to send as plain strings; unlike Document, it has no path or reminder date.
 */
package nl.ixdaren.model

class DocumentToSend {
    var document_type : String = ""
    var start_date : String = ""
    var end_date : String = ""
    var end_date_code95 : String = ""
    var document_id : String = ""
    var category_id : String = ""
}
