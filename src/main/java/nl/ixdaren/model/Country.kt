/*
 * Country record that pairs a string _id with code and name DefaultData values.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class Country {
    var _id: String = ""
    var code: DefaultData = DefaultData()
    var name: DefaultData = DefaultData()
}
