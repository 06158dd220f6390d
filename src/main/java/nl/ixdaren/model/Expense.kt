/*
 * Groups a list of FileModel entries with a year held as DefaultData.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class Expense {
    var expense: List<FileModel> = listOf()
    var year:DefaultData = DefaultData()
}
