/*
 * Pairs a year with its report files, an empty list by default.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class PerformanceDoc {
    var year = DefaultData()
    var report = emptyList<FileModel>()
}
