// Stand-in for FlowExt's flow operators (com.hoc081098.flowext, not served here): concat,
// startWith, repeat, takeUntil and retryWhenWithExponentialBackoff, written on kotlinx.coroutines
// flows from how this project calls them.
package com.hoc081098.flowext

import kotlin.math.pow
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * Collects the flows one after another, in order: each starts only when the one before completes.
 */
public fun <T> Iterable<Flow<T>>.concat(): Flow<T> = flow {
    for (flow in this@concat) {
        emitAll(flow)
    }
}

/**
 * Emits [item] first, then everything this flow emits.
 */
public fun <T> Flow<T>.startWith(item: T): Flow<T> = flow {
    emit(item)
    emitAll(this@startWith)
}

/**
 * Collects this flow again each time it completes, without end; an error or the collector stopping
 * ends it.
 */
public fun <T> Flow<T>.repeat(): Flow<T> = flow {
    while (true) {
        emitAll(this@repeat)
    }
}

/**
 * Emits the values of this flow until [notifier] emits its first value, then completes (upstream
 * and notifier are both cancelled). A notifier that completes without a value stops nothing.
 */
public fun <T, R> Flow<T>.takeUntil(notifier: Flow<R>): Flow<T> = flow {
    val owner = Any()
    try {
        coroutineScope {
            val notifierJob = launch(start = CoroutineStart.UNDISPATCHED) {
                var notified = false
                notifier.take(1).collect { notified = true }
                if (notified) throw TakeUntilStopped(owner)
            }
            emitAll(this@takeUntil)
            notifierJob.cancel()
        }
    } catch (e: TakeUntilStopped) {
        if (e.owner !== owner) throw e
    }
}

/**
 * Thrown by the notifier side of [takeUntil] to end the collection; [owner] tells which takeUntil
 * threw it, so nested ones don't catch each other's.
 */
private class TakeUntilStopped(val owner: Any) : Exception("takeUntil: notifier emitted") {
    override fun fillInStackTrace(): Throwable = this
}

/**
 * On an error, asks [predicate] with the error and the attempt number (0 for the first retry); when
 * it answers true, waits initialDelay * factor^attempt and collects this flow again, otherwise the
 * error goes downstream.
 */
public fun <T> Flow<T>.retryWhenWithExponentialBackoff(
    initialDelay: Duration,
    factor: Float,
    predicate: suspend FlowCollector<T>.(cause: Throwable, attempt: Long) -> Boolean,
): Flow<T> = retryWhen { cause, attempt ->
    if (predicate(cause, attempt)) {
        delay(initialDelay * factor.toDouble().pow(attempt.toDouble()))
        true
    } else {
        false
    }
}
