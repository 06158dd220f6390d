/*
 * A year as DefaultData together with its list of FileModel reports, empty by default.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class DriveTime {
    var year: DefaultData = DefaultData()
    var report: List<FileModel> = listOf()
}
