package nl.alverex.wemalibrary

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The backend's date-time and date strings
private val BACKEND_FORMATS = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

/**
 * Reads a backend date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") and writes it with pattern in the
 * default locale. Null when the date cannot be read.
 */
fun formatDate(date: String, pattern: String): String? {
    val parsed = parseBackendDate(date) ?: return null
    return SimpleDateFormat(toJavaPattern(pattern), Locale.getDefault()).format(parsed)
}

@JvmName("formatDateString")
fun String.formatDate(pattern: String): String? = formatDate(this, pattern)

/**
 * A backend date as e.g. "3 juni 2021".
 */
fun String.toReadableDate(): String? = formatDate(this, "d MMMM yyyy")

/**
 * Reads a date as written by the date pickers of DialogHelper ("dd-MM-yyyy").
 */
fun String.toSimpleDate(): Date = SimpleDateFormat(DialogHelper.DATE_FORMAT, Locale.getDefault()).parse(this)!!

private fun parseBackendDate(date: String): Date? {
    for (format in BACKEND_FORMATS) {
        try {
            return SimpleDateFormat(format, Locale.getDefault()).apply { isLenient = false }.parse(date) ?: continue
        } catch (e: ParseException) {
        }
    }
    return null
}

/**
 * Patterns may use the CLDR day-of-week letter 'e' ("eeee" = the full day name), which
 * java.text.SimpleDateFormat writes as 'E'. Quoted text is left alone.
 */
private fun toJavaPattern(pattern: String): String {
    var quoted = false
    return pattern.map { char ->
        when {
            char == '\'' -> {
                quoted = !quoted
                char
            }
            !quoted && char == 'e' -> 'E'
            else -> char
        }
    }.joinToString("")
}
