/*
 * Lowercases text using the device's current default locale, so the result can differ between
 * locales.
 */
package me.sync.callerid

import java.util.Locale

object LowerCaseFunction : (String) -> String {
    override fun invoke(text: String): String = text.lowercase(Locale.getDefault())
}
