/*
 * Predicate that is true only for the ON_RESUME lifecycle event.
 */
package me.sync.callerid.calls.flow

import androidx.lifecycle.Lifecycle

private object IsResumeEvent: (Lifecycle.Event) -> Boolean {
    override fun invoke(it: Lifecycle.Event) = it == Lifecycle.Event.ON_RESUME
}
