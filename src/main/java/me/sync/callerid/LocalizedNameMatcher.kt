/*
 * Predicate that checks whether a target name equals any localized string fetched for a given
 * number, using the supplied context and locale.
 */
package me.sync.callerid

import android.content.Context
import me.sync.callerid.calls.debug.Debug
import java.util.Locale

class LocalizedNameMatcher(
    private val context: Context,
    private val locale: Locale,
    private val targetName: String,
) : (Int) -> Boolean {
    override fun invoke(number: Int): Boolean {
        val names = NotificationActionHandler.LocalizedStrings
            .getLocalizedStringArray(context, locale, number)
            .map { it.lowercase(Locale.getDefault()) }
        names.forEach { n -> Debug.Log.v("CidNotificationActionHandler", " compare $targetName with $n") }
        // Names are lowercased with the device's default locale, not the given one, while
        // targetName is compared as is, by exact equality.
        return targetName in names
    }
}
