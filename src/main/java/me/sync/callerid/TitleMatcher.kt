/*
 * A function object that maps a notification title to the first CallAction, in declaration order,
 * that passes the whole Optional pipeline. Each action's value from CallTitleResolver must pass
 * PositiveIntPredicate, and then LocalizedNameMatcher must return true for that value and the
 * title. If no action matches, null is returned.
 */
package me.sync.callerid

import android.content.Context
import me.sync.callerid.calls.flow.asOptional
import me.sync.callerid.calls.flow.filter
import me.sync.callerid.calls.flow.map
import me.sync.callerid.calls.flow.orElse
import java.util.Locale

class TitleMatcher(
    private val lookup: NotificationActionHandler,
    private val context: Context,
    private val locale: Locale
) : (String) -> CallAction? {

    override fun invoke(title: String): CallAction? {
        return CallAction.values().firstOrNull { type ->
            type.asOptional()
                .map(CallTitleResolver(lookup))
                .filter(PositiveIntPredicate)
                .map(LocalizedNameMatcher(context, locale, title))
                .orElse(false)
        }
    }
}
