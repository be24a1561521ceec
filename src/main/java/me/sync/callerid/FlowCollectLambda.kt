package me.sync.callerid

import android.net.Uri

import com.hoc081098.flowext.flowFromSuspend

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo

internal class FlowCollectLambda(
    private val repository: BlockViewModelDelegate,
    private val phoneNumber: String
) {
    suspend operator fun invoke(
        collector: FlowCollector<Boolean>,
        it: Any?
    ) {
        // Runs the toggle off the main thread, then hands each emitted value to
        // AfterCallFlagCollector before it reaches the collector; the second argument is never
        // read.
        val flow = flowFromSuspend(ToggleBlockLambda(repository, phoneNumber)::invoke)
            .flowOnIo()
            .doOnNext { AfterCallFlagCollector(it, repository) }

        collector.emitAll(flow)
    }
}
