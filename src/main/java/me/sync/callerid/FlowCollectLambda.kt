package me.sync.callerid

import android.net.Uri

import com.hoc081098.flowext.flowFromSuspend

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo

class FlowCollectLambda(
    private val repository: BlockViewModelDelegate,
    private val phoneNumber: String
) {
    suspend operator fun invoke(
        collector: FlowCollector<Uri?>,
        it: SdkBlockViewModel.ToggleBlockData
    ) {
        // Runs the toggle off the main thread, then hands each emitted value to
        // AfterCallFlagCollector before it reaches the collector; the ToggleBlockData argument is
        // never read.
        val flow = flowFromSuspend(ToggleBlockLambda(phoneNumber, repository))
            .flowOnIo()
            .doOnNext(AfterCallFlagCollector(repository))

        collector.emitAll(flow)
    }
}
