package me.sync.callerid

import kotlin.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Groups the values into lists of at most size values: a list is emitted once it is full, or once
 * timeout has passed since its first value, whichever comes first. What is left when the upstream
 * completes is emitted as a last, shorter list.
 */
internal fun <T> Flow<T>.chunkedTimeout(size: Int, timeout: Duration): Flow<List<T>> {
    require(size > 0) { "size should be positive" }
    val upstream = this
    return channelFlow {
        val lock = Mutex()
        val buffer = ArrayList<T>(size)
        var timer: Job? = null

        suspend fun flush() {
            if (buffer.isEmpty()) return
            val chunk = buffer.toList()
            buffer.clear()
            send(chunk)
        }

        upstream.collect { value ->
            lock.withLock {
                buffer.add(value)
                if (buffer.size >= size) {
                    timer?.cancel()
                    timer = null
                    flush()
                } else if (timer == null) {
                    timer = launch {
                        delay(timeout)
                        lock.withLock {
                            timer = null
                            flush()
                        }
                    }
                }
            }
        }
        lock.withLock {
            timer?.cancel()
            timer = null
            flush()
        }
    }
}
