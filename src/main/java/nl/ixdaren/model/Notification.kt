/*
 * Holds one notification as mutable fields with defaults, so a no-argument instance is complete.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class Notification {
    /**
     * Starts false until set.
     */
    var has_read = false
    var _id = ""
    var title = DefaultData()
    var description = DefaultData()
    var images = DefaultData()
    var publish_datetime = DefaultData()
    var archive_date = DefaultData()
}
