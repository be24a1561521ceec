/*
 * Reduces each emitted notification list to one item: the first incoming call by remote-view
 * actions, else the first entry.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

class SelectedItemCollector(private val collector: FlowCollector<CallNotificationInfo>) :
    FlowCollector<List<CallNotificationInfo>> {
    override suspend fun emit(value: List<CallNotificationInfo>) {
        val info = value.firstOrNull { it.isIncomingCallByRemoteViewActions }
            ?: value.firstOrNull()
        // An empty list emits nothing downstream.
        if (info != null) {
            collector.emit(info)
        }
    }

}
