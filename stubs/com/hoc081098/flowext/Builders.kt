// Stand-in for FlowExt's flow builders (com.hoc081098.flowext, not served here): flowFromSuspend,
// defer, timer and interval, written on kotlinx.coroutines flows from how this project calls them.
package com.hoc081098.flowext

import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * A cold flow that calls [function] on each collection and emits its result once; a throw from
 * [function] reaches the collector as the flow's error.
 */
public fun <T> flowFromSuspend(function: suspend () -> T): Flow<T> = flow { emit(function()) }

/**
 * A cold flow whose upstream is made by [flowFactory] only when it is collected, anew for every
 * collector.
 */
public fun <T> defer(flowFactory: suspend () -> Flow<T>): Flow<T> = flow { emitAll(flowFactory()) }

/**
 * Emits [value] once, [duration] after collection starts, then completes.
 */
public fun <T> timer(value: T, duration: Duration): Flow<T> = flow {
    delay(duration)
    emit(value)
}

/**
 * Emits 0, 1, 2, ... : the first number [initialDelay] ms after collection starts, then one every
 * [period] ms, until the collector stops.
 */
public fun interval(initialDelay: Long, period: Long): Flow<Long> {
    require(initialDelay >= 0) { "initialDelay should be non-negative" }
    require(period > 0) { "period should be positive" }
    return flow {
        delay(initialDelay)
        var count = 0L
        while (true) {
            emit(count++)
            delay(period)
        }
    }
}
