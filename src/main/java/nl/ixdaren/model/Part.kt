/*
 * Holds a part's name, score, tip and color as DefaultData values.
 */
package nl.ixdaren.model

import nl.alverex.model.DefaultData

class Part {
    var name = DefaultData()
    var score = DefaultData()
    var tip = DefaultData()
    var color = DefaultData()
}
