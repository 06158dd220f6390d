/*
 * Groups a year with its newsletter files; each field starts with a non-null default.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class NewsLetter {
    var year = DefaultData()
    var newsletter = emptyList<NewsLetterFile>()

    /**
     * One newsletter file: an id string plus name and alias values.
     */
    class NewsLetterFile {
        var _id = ""
        var name = DefaultData()
        var alias = DefaultData()
    }
}
