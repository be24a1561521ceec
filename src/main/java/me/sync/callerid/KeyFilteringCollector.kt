/*
 * Forwards a notification downstream only when its sbn key equals the group key, using equals on
 * the untyped key, so a non-String key never matches.
 */
package me.sync.callerid

import com.hoc081098.flowext.GroupedFlow

import kotlinx.coroutines.flow.FlowCollector

class KeyFilteringCollector(
    private val collector: FlowCollector<CidSbnNotification>,
    private val flow: GroupedFlow<*, *>
) : FlowCollector<CidSbnNotification> {
    override suspend fun emit(value: CidSbnNotification) {
        if (value.sbn.key == flow.key) {
            collector.emit(value)
        }
    }
}
