package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Optional

/**
 * A suspend callback that logs each received Optional at verbose level under the LanguageRepo tag.
 */
class OptionalLogCollector : suspend (Optional<*>) -> Unit {

    override suspend fun invoke(value: Optional<*>) {
        Debug.Log.v("LanguageRepo", "next: $value")
    }
}
