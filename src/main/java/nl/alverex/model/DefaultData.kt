package nl.alverex.model

import com.google.gson.Gson

/**
 * A value of the backend: `{"type": "...", "data": <string|number|bool|array|object>}`.
 * Gson fills data with a String, Double, Boolean, List or Map; the getters below read it.
 * They have no backing field, so Gson never writes them back.
 */
open class DefaultData() {
    var type: String = ""
    var data: Any? = null

    constructor(type: String, data: Any?) : this() {
        this.type = type
        this.data = data
    }

    /**
     * The data as text. Whole numbers print without ".0"; null reads as "".
     */
    val string: String
        get() = valueToString(data)

    /**
     * The data as a list of texts. A single value is a list of one; null or "" is empty.
     */
    val stringarray: List<String>
        get() = when (val value = data) {
            null -> listOf()
            is Collection<*> -> value.map { valueToString(it) }
            else -> listOf(valueToString(value)).filter { it.isNotEmpty() }
        }

    /**
     * true, 1 and "true"/"1" read as true; anything else, null included, as false.
     */
    val boolean: Boolean
        get() = when (val value = data) {
            is Boolean -> value
            is Number -> value.toDouble() != 0.0
            is String -> value.equals("true", true) || value == "1"
            else -> false
        }

    /**
     * Dynamic content: data is a JSON array of {type, data} blocks (or its text).
     * Anything else reads as an empty list.
     */
    val content: List<DefaultData>
        get() = try {
            val value = data
            val blocks = if (value is String) {
                Gson().fromJson(value, Array<DefaultData>::class.java)
            } else {
                getData(Array<DefaultData>::class.java)
            }
            blocks?.toList() ?: listOf()
        } catch (e: Exception) {
            listOf()
        }

    /**
     * Converts data through Gson into clazz. A null data gives null; data that does not fit
     * throws Gson's exception.
     */
    fun <T> getData(clazz: Class<T>): T {
        val gson = Gson()
        return gson.fromJson(gson.toJsonTree(data), clazz)
    }

    private fun valueToString(value: Any?): String = when (value) {
        null -> ""
        is Double -> if (value % 1.0 == 0.0 && Math.abs(value) < 1e15) value.toLong().toString() else value.toString()
        is Float -> if (value % 1.0f == 0.0f && Math.abs(value) < 1e7f) value.toLong().toString() else value.toString()
        else -> value.toString()
    }
}
