// Stand-in for FlowExt's throttleTime and ThrottleConfiguration (com.hoc081098.flowext, not
// served here), written on kotlinx.coroutines flows from how this project calls them.
package com.hoc081098.flowext

import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

/**
 * Which value of a throttle window is emitted.
 */
public enum class ThrottleConfiguration {
    /** The value that opens the window, at once; the others in the window are dropped. */
    LEADING,

    /** The last value seen in the window, when the window closes (or when the upstream ends). */
    TRAILING,
}

/**
 * A value arriving while no window is open opens one of [duration] ms; which value of each window
 * is emitted follows [throttleConfiguration].
 */
public fun <T> Flow<T>.throttleTime(
    duration: Long,
    throttleConfiguration: ThrottleConfiguration = ThrottleConfiguration.LEADING,
): Flow<T> {
    require(duration >= 0) { "duration should be non-negative" }
    val leading = throttleConfiguration == ThrottleConfiguration.LEADING
    return flow {
        coroutineScope {
            val upstream: ReceiveChannel<T> = this@throttleTime.produceIn(this)
            val windowClosed = Channel<Unit>(Channel.CONFLATED)
            var windowOpen = false
            var hasPending = false
            var pending: T? = null
            var done = false
            while (!done) {
                if (!windowOpen) {
                    val result = upstream.receiveCatching()
                    if (result.isClosed) {
                        result.exceptionOrNull()?.let { throw it }
                        break
                    }
                    val value = result.getOrThrow()
                    windowOpen = true
                    launch {
                        delay(duration)
                        windowClosed.send(Unit)
                    }
                    if (leading) {
                        emit(value)
                    } else {
                        pending = value
                        hasPending = true
                    }
                } else {
                    select {
                        upstream.onReceiveCatching { result ->
                            if (result.isClosed) {
                                result.exceptionOrNull()?.let { throw it }
                                done = true
                            } else if (!leading) {
                                pending = result.getOrThrow()
                                hasPending = true
                            }
                        }
                        windowClosed.onReceive {
                            windowOpen = false
                            if (hasPending) {
                                @Suppress("UNCHECKED_CAST")
                                val value = pending as T
                                hasPending = false
                                pending = null
                                emit(value)
                            }
                        }
                    }
                }
            }
            // The upstream ended inside a window: a trailing value still waiting is emitted now.
            if (hasPending) {
                @Suppress("UNCHECKED_CAST")
                emit(pending as T)
            }
            coroutineContext.cancelChildren()
        }
    }
}
