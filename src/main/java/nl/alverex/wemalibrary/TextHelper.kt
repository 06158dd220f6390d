package nl.alverex.wemalibrary

import android.text.Spanned

import androidx.core.text.HtmlCompat

import java.security.MessageDigest
import java.util.Locale

/**
 * An amount as euros with two decimals and a decimal comma: "12.5" -> "€ 12,50".
 * Text that is no number is shown as it is.
 */
fun String.toPrice(): String {
    val amount = trim().replace(",", ".").toDoubleOrNull() ?: return "€ $this"
    return "€ " + String.format(Locale("nl", "NL"), "%.2f", amount)
}

fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * The one-way hash sent instead of the password: SHA-256 of its UTF-8 bytes as lowercase hex.
 */
fun encryptPassword(password: String): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(password.toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { "%02x".format(it) }
}
