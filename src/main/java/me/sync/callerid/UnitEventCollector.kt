/*
 * Drops each ActivityLifecycleEvent's content and forwards a bare Unit, so downstream learns only
 * that an event happened.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.flow.ActivityLifecycleEvent

internal class UnitEventCollector(
    private val collector: FlowCollector<Unit>
) : FlowCollector<ActivityLifecycleEvent> {
    override suspend fun emit(value: ActivityLifecycleEvent) {
        collector.emit(Unit)
    }
}
