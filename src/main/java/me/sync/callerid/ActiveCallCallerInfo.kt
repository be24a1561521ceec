/*
 * Immutable caller state for an ongoing call: an optional contact, None by default, and a loading
 * flag.
 */
package me.sync.callerid

import me.sync.callerid.calls.flow.None
import me.sync.callerid.calls.flow.Optional

data class ActiveCallCallerInfo(
    val contact: Optional<Contact2> = None,
    val isLoading: Boolean = false
) {
    override fun toString(): String =
        "ActiveCallCallerInfo(contact=$contact, isLoading=$isLoading)"
}
