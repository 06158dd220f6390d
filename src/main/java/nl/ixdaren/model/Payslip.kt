/*
 * Pairs a year with its payslip files, an empty list by default.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class Payslip {
    var year = DefaultData()
    var payslip = emptyList<FileModel>()
}
