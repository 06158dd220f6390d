/*
 * Holds one menu entry: a label, an icon resource id, an optional activity class to open, and a
 * PIN flag that defaults to false unless the four-argument constructor sets it.
 */
package nl.ixdaren.controller.myoegema

class Option<T>(title: String, drawable: Int, activity: Class<T>?) {

    var title: String
        internal set

    var drawable = 0
        internal set

    var activity: Class<T>? = null
        internal set

    var requiredPincode = false

    constructor(title: String, drawable: Int, activity: Class<T>?, requiredPincode: Boolean) : this(title, drawable, activity) {

        this.requiredPincode = requiredPincode
    }

    init {

        this.title = title

        this.drawable = drawable

        this.activity = activity
    }
}
