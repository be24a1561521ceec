/*
 * Predicate that is true only for the ON_DESTROY lifecycle event.
 */
package me.sync.callerid.calls.flow

import androidx.lifecycle.Lifecycle

private object IsDestroyEvent: (Lifecycle.Event) -> Boolean {
    override fun invoke(it: Lifecycle.Event) = it == Lifecycle.Event.ON_DESTROY
}
