/*
 * One news item: a string _id plus title, publication time, description and attachment, each held
 * as DefaultData.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class News {
    var _id: String = ""
    var title: DefaultData = DefaultData()
    var publication_datetime: DefaultData = DefaultData()
    var description: DefaultData = DefaultData()
    var attachment: DefaultData = DefaultData()
}
