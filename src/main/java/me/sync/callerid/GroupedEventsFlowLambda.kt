/*
 * Builds the pipeline for one group of call notifications: it ends at a matching removal event,
 * logs and throttles the call events, handles each change and forwards it.
 */
package me.sync.callerid

import com.hoc081098.flowext.GroupedFlow
import com.hoc081098.flowext.takeUntil
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import me.sync.callerid.calls.flow.doOnNext

internal class GroupedEventsFlowLambda(
    private val delegate: CidNotificationListenerDelegate,
) {
    suspend fun invoke(
        collector: FlowCollector<NotificationChange>,
        group: GroupedFlow<*, CallNotificationInfo>,
    ) {
        val events = delegate.removedEvents.events
        // Each group's stream stops at the first removal event whose group key matches the
        // group key.
        val takeUntilFlow = group.takeUntil(events.filter { it.sbn.groupKey == group.key })
        val flow = CallEventFlow(takeUntilFlow, delegate)
        val postedLogged = flow.doOnNext(PostedChangeLogger()::log)
        // PostedChangeLogger sees every item from CallEventFlow, but PostedNotificationHandler
        // sees only what ThrottledFlow lets through.
        val throttled = ThrottledFlow(postedLogged, delegate)
        val finalFlow = throttled.doOnNext(PostedNotificationHandler(delegate)::handle)
        // emitAll suspends until this group's pipeline completes, so invoke returns only once the
        // group ends or its removal event arrives.
        collector.emitAll(finalFlow)
    }
}
