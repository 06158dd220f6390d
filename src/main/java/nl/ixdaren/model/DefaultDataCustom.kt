/*
 * Alias and data are nullable strings that default to null, while type defaults to empty.
 */
package nl.ixdaren.model

class DefaultDataCustom {
    var alias: String? = null
    var data: String? = null
    var type: String = ""
}
