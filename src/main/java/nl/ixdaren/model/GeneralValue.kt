/*
 * Generic wrapper with a nested data copy of itself, an error message and untyped translations.
 */
package nl.ixdaren.model

class GeneralValue {
    var data: GeneralValue? = null
    var error:String? = null
    var translations: Any? = null
}
