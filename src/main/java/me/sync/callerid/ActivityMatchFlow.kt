/*
 * Turns every event from an ActivityClassFilterFlow into a bare Unit emission by wrapping the
 * collector in UnitEventCollector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ActivityMatchFlow(
    private val upstream: ActivityClassFilterFlow
) : Flow<Unit> {

    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(UnitEventCollector(collector))
    }
}
