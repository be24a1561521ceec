/*
 * Collector adapter that treats each upstream value as a list of work infos and forwards its
 * derived worker state downstream.
 */
package me.sync.callerid

import androidx.work.WorkInfo

import kotlinx.coroutines.flow.FlowCollector

import me.sync.callerid.calls.flow.WorkerFlow
import me.sync.callerid.calls.flow.toState

internal class StateMappingCollector<T>(
    private val collector: FlowCollector<WorkerFlow.State>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit((value as List<WorkInfo>).toState())
    }
}
