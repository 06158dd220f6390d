/*
 * Mutable model pairing a year with its list of timesheet files.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class TimeSheet {
    var year: DefaultData = DefaultData()

    var timesheet: List<FileModel> = listOf()
}
