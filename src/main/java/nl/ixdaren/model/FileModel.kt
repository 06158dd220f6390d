/*
 * Pairs a file's name with an alias, both held as DefaultData.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class FileModel {
    var name:DefaultData = DefaultData()
    var alias:DefaultData = DefaultData()
}
