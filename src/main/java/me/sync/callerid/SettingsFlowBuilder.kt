/*
 * For each upstream value, emits top spammers loaded once by TopSpammersLoader if the use case
 * allows fetching them. After each loaded value it schedules the top-spammers work, and it emits
 * nothing when fetching is not allowed.
 */
package me.sync.callerid

import com.hoc081098.flowext.flowFromSuspend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import me.sync.callerid.calls.flow.doOnNext

internal class SettingsFlowBuilder(
    private val state: SpamBlockerHolder,
) {
    // The upstream value only triggers the reload; it is not used itself.
    suspend fun build(
        collector: FlowCollector<Any?>,
        value: Any?,
    ) {
        val topSpamFlow: Flow<Any?> = if (state.checkGetTopSpammersUseCase.canGetTopSpammers()) {
            flowFromSuspend(TopSpammersLoader(state)).run {
                doOnNext { ScheduleTopSpammersWork(state).schedule() }
            }
        } else {
            emptyFlow()
        }

        // emitAll suspends until the inner flow completes, so each call emits at most the one
        // loaded value.
        collector.emitAll(topSpamFlow)
    }
}
