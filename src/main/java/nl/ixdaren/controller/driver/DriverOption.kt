/*
 * One driver menu entry: its title, description, drawable id and the optional activity class a tap
 * opens; the setters are module-internal.
 */
package nl.ixdaren.controller.driver

class DriverOption<T>(title: String, description: String, drawable: Int, activity: Class<T>?) {
    var title: String = title
        internal set
    var description: String = description
        internal set
    var drawable: Int = drawable
        internal set
    var activity: Class<T>? = activity
        internal set
}
