// Stand-in for FlowExt's groupBy and GroupedFlow (com.hoc081098.flowext, not served here),
// written on kotlinx.coroutines flows and channels from how this project calls them.
package com.hoc081098.flowext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.flow

/**
 * The values of one group made by [groupBy]: every upstream value whose key equals [key]. It can be
 * collected once.
 */
public interface GroupedFlow<K, T> : Flow<T> {
    public val key: K
}

/**
 * Splits this flow by the key [keySelector] gives each value. The first value of a new key emits a
 * new [GroupedFlow] downstream; that value and every later one with the same key go to that group.
 * Groups complete (or fail) with the upstream. A group whose collector stopped is dropped, and the
 * next value of its key starts a new group. Each group buffers up to Channel.BUFFERED values (64
 * by default); beyond that the upstream waits for the group's collector.
 */
public fun <T, K> Flow<T>.groupBy(keySelector: suspend (T) -> K): Flow<GroupedFlow<K, T>> = flow {
    val groups = LinkedHashMap<K, Channel<T>>()
    try {
        collect { value ->
            val key = keySelector(value)
            val existing = groups[key]
            if (existing == null || !existing.sendOrDropped(value)) {
                val channel = Channel<T>(Channel.BUFFERED)
                groups[key] = channel
                emit(ChannelGroupedFlow(key, channel))
                channel.sendOrDropped(value)
            }
        }
    } catch (e: Throwable) {
        groups.values.forEach { it.close(e) }
        throw e
    }
    groups.values.forEach { it.close() }
}

/**
 * Sends [value] to the group; false when the group's collector has stopped (the channel was
 * cancelled), so the value belongs to a new group.
 */
private suspend fun <T> SendChannel<T>.sendOrDropped(value: T): Boolean {
    if (isClosedForSend) return false
    return try {
        send(value)
        true
    } catch (e: CancellationException) {
        // The upstream itself being cancelled rethrows here; otherwise it was the group.
        currentCoroutineContext().ensureActive()
        false
    }
}

private class ChannelGroupedFlow<K, T>(
    override val key: K,
    channel: Channel<T>,
) : GroupedFlow<K, T> {
    // consumeAsFlow cancels the channel when its collector stops, which marks the group dropped.
    private val values = channel.consumeAsFlow()

    override suspend fun collect(collector: FlowCollector<T>) = values.collect(collector)

    override fun toString(): String = "GroupedFlow(key=$key)"
}
