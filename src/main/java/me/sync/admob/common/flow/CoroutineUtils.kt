/*
 * Wraps suspend calls and Flows with retry, repeat and wait-for-network helpers. The suspend
 * retries loop in place with a growing delay. The Flow variants hand off to retryWhen and decide
 * on each failure whether to resubscribe. Connectivity arrives as a Flow<Boolean> from isOnline,
 * which waitUntil, whenConnected and backOffWhenConnected use to suspend until a connection is
 * reported. parallelizeChunked stands apart: it sends list chunks to an executor and joins them in
 * order.
 */
package me.sync.admob.common.flow

import android.content.Context
import com.hoc081098.flowext.retryWhenWithExponentialBackoff
import com.hoc081098.flowext.startWith
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import kotlin.math.pow
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.take
import me.sync.admob.isIOException
import me.sync.admob.common.isNetworkConnected
import me.sync.admob.common.logError

/**
 * The total number of calls equals retry. A failure is retried only while the device is connected
 * and the error counts as an IO exception; any other failure propagates at once.
 */
public suspend fun <T> backoffIOException(
    context: Context,
    retry: Int = 3,
    block: suspend () -> T,
): T =
    backOff(
        retry = retry,
        condition = {
            context.isNetworkConnected() && isIOException(it)
        },
        block = block,
    )

public fun <T> Flow<T>.backoffIOException(
    context: Context,
    initialDelay: Long = 100L,
    factor: Float = 2f,
    retry: Int = 3,
): Flow<T> {
    return retryWhenWithExponentialBackoff(
        initialDelay = initialDelay.toDuration(DurationUnit.MILLISECONDS),
        factor = factor,
    ) { cause, attempt ->
        when {
            // attempt counts from zero, so retry = 3 allows four resubscriptions before the error
            // goes downstream.
            attempt > retry -> false

            else -> context.isNetworkConnected() && isIOException(cause)
        }
    }
}

public suspend fun <T> backOff(
    retry: Int = 3,
    initialDelay: Long = 100L,
    factor: Float = 2f,
    condition: (Throwable) -> Boolean = { true },
    block: suspend () -> T,
): T {
    var currentDelay = initialDelay
    // Only retry - 1 attempts are guarded. With retry = 3 and the defaults, failures wait 100 ms
    // and then 200 ms. The last call after the loop is unguarded, so its exception reaches the
    // caller. A retry of 1 or less skips the loop and calls block once.
    repeat(retry - 1) {
        try {
            return block()
        } catch (e: Throwable) {
            if (condition(e)) {
                delay(currentDelay)
                currentDelay = (currentDelay * factor).toLong()
            } else throw e
        }
    }
    return block()
}

public suspend fun <T> backOffWhenConnected(
    context: Context,
    isOnline: Flow<Boolean>,
    retry: Int = 3,
    initialDelay: Long = 100L,
    factor: Float = 2f,
    condition: (Throwable) -> Boolean = { true },
    block: suspend () -> T,
): T {
    var currentDelay = initialDelay
    repeat(retry - 1) {
        try {
            when {
                // Each guarded attempt first checks the live connection and, only when offline,
                // suspends until isOnline emits true. The last call after the loop does not wait.
                context.isNetworkConnected() -> {}

                else -> waitUntil(isOnline.filter { it })
            }
            return block()
        } catch (e: Throwable) {
            if (condition(e)) {
                delay(currentDelay)
                currentDelay = (currentDelay * factor).toLong()
            } else throw e
        }
    }
    return block()
}

public suspend fun <T, R> parallelizeChunked(
    items: List<T>,
    chunkSize: Int,
    executor: ExecutorService,
    mapper: (List<T>) -> List<R>,
): List<R> {
    when {
        // reduce throws on an empty list, so empty input returns early.
        items.isEmpty() -> return emptyList()

        else -> {
            val dispatcher = executor.asCoroutineDispatcher()

            // Example: five items with chunkSize 2 give chunks of 2, 2 and 1, each mapped
            // concurrently on the executor's threads. awaitAll keeps chunk order, so the joined
            // result follows input order. chunkSize must be positive, because chunked rejects
            // anything else.
            return coroutineScope {
                items
                    .chunked(chunkSize)
                    .map { sublist ->
                        async(dispatcher) {
                            mapper(sublist)
                        }
                    }
                    .awaitAll()
                    .reduce { acc, next -> acc + next }
            }
        }
    }
}

public suspend fun <T> repeatWhen(
    repeat: Int = 1,
    delay: Long = 200, // ms
    ifCondition: (T) -> Boolean = { false },
    whenCondition: suspend () -> Unit = {},
    block: suspend () -> T,
): T {
    // block runs once. Each of up to repeat further rounds runs only while ifCondition holds for
    // the latest result, and it waits delay ms and calls whenCondition before rerunning block.
    var result = block()

    repeat(repeat) {
        if (ifCondition(result)) {
            delay(delay)
            whenCondition()

            result = block()
        }
    }

    return result
}

/**
 * Retries a Flow with a delay when an exception occurs.
 */
public fun <T> Flow<T>.retryWithDelay(
    retry: Int = 1,
    delay: Long,
    condition: (Throwable) -> Boolean = { true },
): Flow<T> =
    retryWhen { cause, attempt ->
        when {
            // Attempts count from zero, so retry = 1 allows two resubscriptions, each after delay
            // ms.
            !condition(cause) -> false

            attempt > retry -> false

            else -> {
                delay(delay)
                true
            }
        }
    }

/**
 * Starts collecting the first event of [notifier] undispatched and waits until that
 * collection completes. Errors other than cancellation are logged and rethrown only
 * when [throwIfError] is set.
 */
public suspend fun waitUntil(
    notifier: Flow<Any>,
    throwIfError: Boolean = false,
) {
    try {
        coroutineScope {
            val job =
                launch(start = CoroutineStart.UNDISPATCHED) {
                    notifier.take(1).collect()
                }

            job.join()
        }
    } catch (e: CancellationException) {
        // skip
    } catch (e: Throwable) {
        // Without throwIfError, the caller resumes as if the event had arrived.
        e.logError()

        @Suppress("TooGenericExceptionThrown")
        if (throwIfError) throw e
    }
}

public suspend fun Context.waitUntilConnected(isOnline: Flow<Boolean> = isOnline()) {
    // Suspends until isOnline first emits true, and returns anyway if it completes first.
    whenConnected(isOnline).collect()
}

/**
 * Emits one Unit on the first true and then completes, ignoring later changes.
 */
public fun Context.whenConnected(isOnline: Flow<Boolean> = isOnline()): Flow<Unit> =
    isOnline
        .filter { it }
        .take(1)
        .map { Unit }

/**
 * Retries a Flow with a delay when an exception occurs.
 */
public fun <T> Flow<T>.backoff(
    retry: Int = 3,
    initialDelay: Long = 100L,
    factor: Float = 2f,
    condition: (Throwable) -> Boolean = { true },
): Flow<T> =
    retryWhen { cause, attempt ->
        when {
            !condition(cause) -> {
                false
            }

            attempt > retry -> {
                false
            }

            else -> {
                // Defaults give 100, 200, 400 and 800 ms for attempts 0 to 3. Attempt 4 exceeds
                // retry and stops.
                val delayMs = initialDelay * factor.pow(attempt.toFloat())
                delay(delayMs.toLong())
                true
            }
        }
    }

/**
 * Seeding with the current state gives collectors a value at once, and distinctUntilChanged drops
 * an update that repeats it.
 */
public fun Context.isOnline(): Flow<Boolean> =
    ConnectivityFlow
        .create(context = this)
        .startWith(isNetworkConnected())
        .distinctUntilChanged()
