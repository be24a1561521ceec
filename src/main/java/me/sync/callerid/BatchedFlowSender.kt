/*
 * Groups values from the source flow into lists and sends them to the producer channel. A list is
 * sent as soon as it reaches batchSize, and a partial list is sent once no new value arrives
 * within delayMillis. Each new value cancels the pending flush job and waits for it to end before
 * touching the shared batch. This keeps at most one timer running at a time. When the source
 * completes, the timer is cancelled and any values left over are sent.
 */
package me.sync.callerid

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class BatchedFlowSender<T>(
    private val source: Flow<T>,
    private val batchSize: Int,
    private val delayMillis: Long
) {
    suspend fun emitBatches(scope: ProducerScope<List<T>>) {
        val batch = mutableListOf<T>()
        var job: Job? = null

        source.collect(object : FlowCollector<T> {
            override suspend fun emit(value: T) {
                job?.cancelAndJoin()
                batch += value
                if (batch.size >= batchSize) {
                    // The batch is copied because it is cleared right after; sending the list
                    // itself would hand the receiver a list that then empties.
                    scope.send(batch.toList())
                    batch.clear()
                } else {
                    // Flush the partial batch once no new value arrives within the delay
                    job = scope.launch {
                        delay(delayMillis)
                        if (batch.isNotEmpty()) {
                            scope.send(batch.toList())
                            batch.clear()
                        }
                    }
                }
            }
        })

        // For example, with batchSize 3, values a and b followed by completion are sent here as
        // [a, b] without waiting for the delay.
        job?.cancelAndJoin()

        if (batch.isNotEmpty()) {
            scope.send(batch.toList())
            batch.clear()
        }
    }
}
