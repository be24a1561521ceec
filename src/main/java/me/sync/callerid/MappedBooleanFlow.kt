/*
 * Turns any flow into a Boolean flow: each upstream emission, whatever its value, triggers a fresh
 * registration check through BooleanFlowCollector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedBooleanFlow(
    private val flow: Flow<*>,
    private val manager: CallerIdManagerImpl,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(
            BooleanFlowCollector(
                collector = collector,
                manager = manager,
            ),
        )
    }
}
