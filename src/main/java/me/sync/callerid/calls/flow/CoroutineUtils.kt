/*
 * Suspend helpers and Flow operators for retrying work with growing delays, waiting on
 * connectivity or lifecycle events, and splitting list work across an executor. The retry helpers
 * pass each failure to a condition predicate that decides whether to retry or rethrow, and some
 * also check current connectivity through ErrorLogger. The wait helpers narrow an event Flow to
 * its first matching item and complete. The when* helpers run an action at once if the state is
 * already reached, and otherwise launch that wait in the given scope and return its Job.
 */
package me.sync.callerid.calls.flow

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.hoc081098.flowext.retryWhenWithExponentialBackoff
import com.hoc081098.flowext.startWith
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeoutException
import kotlin.math.pow
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.launch
import me.sync.callerid.ErrorLogger
import me.sync.callerid.isIoException
import me.sync.callerid.calls.common.getLifecycleEvents
import me.sync.callerid.calls.common.isDestroyed
import me.sync.callerid.calls.common.isResumed
import me.sync.callerid.calls.flow.FragmentLifecycleCallbackFlow.FragmentLifecycleEvent
import me.sync.callerid.calls.flow.FragmentLifecycleCallbackFlow.FragmentLifecycleEventType

/**
 * Makes at most retry calls in total: the first retry - 1 run inside try/catch, and the last runs
 * unguarded so its failure reaches the caller. With the defaults, failures are followed by waits
 * of 100 ms and then 200 ms before the third call. If retry is 1 or less, the block runs once with
 * no retry. The default condition rethrows CancellationException, so a cancelled caller stops at
 * once.
 */
suspend fun <T> backOff(
    retry: Int = 3,
    initialDelay: Long = 100,
    factor: Float = 2f,
    condition: (Throwable) -> Boolean = { error -> if (error is CancellationException) false else true },
    block: suspend () -> T,
): T {
    var currentDelay = initialDelay
    repeat(retry - 1) {
        try {
            return block()
        } catch (e: Throwable) {
            if (!condition(e)) throw e
        }
        delay(currentDelay)
        currentDelay = (currentDelay * factor).toLong()
    }
    return block()
}

/**
 * The guarded attempts first suspend until isOnline emits true if ErrorLogger reports the device
 * offline. The final unguarded attempt skips that check.
 */
suspend fun <T> backOffWhenConnected(
    context: Context,
    isOnline: Flow<Boolean>,
    retry: Int = 3,
    initialDelay: Long = 100,
    factor: Float = 2f,
    condition: (Throwable) -> Boolean = { error -> if (error is CancellationException) false else true },
    block: suspend () -> T,
): T {
    var currentDelay = initialDelay
    repeat(retry - 1) {
        try {
            if (!ErrorLogger.isOnline(context)) {
                waitUntil(isOnline.filter { it })
            }
            return block()
        } catch (e: Throwable) {
            if (!condition(e)) throw e
        }
        delay(currentDelay)
        currentDelay = (currentDelay * factor).toLong()
    }
    return block()
}

fun <T> Flow<T>.backoff(
    retry: Int = 3,
    initialDelay: Long = 100,
    factor: Float = 2f,
    condition: (Throwable) -> Boolean = { error -> if (error is CancellationException) false else true },
): Flow<T> {
    return retryWhen { cause, attempt ->
        if (!condition(cause)) return@retryWhen false
        if (attempt > retry) return@retryWhen false

        // attempt starts at 0, so with the defaults the delays are 100, 200, 400 and 800 ms. With
        // retry = 3 the Flow is re-collected up to four times.
        delay((initialDelay * factor.pow(attempt.toFloat())).toLong())
        true
    }
}

/**
 * Retries only while the device is online and the error is an IO exception; any other failure is
 * rethrown on the spot.
 */
suspend fun <T> backoffIOException(
    context: Context,
    retry: Int = 3,
    block: suspend () -> T,
): T {
    return backOff(
        retry = retry,
        condition = { e -> ErrorLogger.isOnline(context) && isIoException(e) },
        block = block
    )
}

val FragmentActivity.fragmentEventObservable: Flow<FragmentLifecycleEvent>
    get() = FragmentLifecycleCallbackFlow.create(this)

/**
 * Emits the current connectivity first so new collectors get a value without waiting for a change.
 * distinctUntilChanged then drops repeated values, so later items are transitions only.
 */
fun Context.isOnline(): Flow<Boolean> =
    ConnectivityFlow.create(this)
        .startWith(ErrorLogger.isOnline(this))
        .distinctUntilChanged()

fun <T> Flow<T>.backoffIOException(
    context: Context,
    initialDelay: Long = 100,
    factor: Float = 2f,
    retry: Int = 3,
): Flow<T> {
    return retryWhenWithExponentialBackoff(
        initialDelay = initialDelay.toDuration(DurationUnit.MILLISECONDS),
        factor = factor
    ) { cause, attempt ->
        attempt <= retry &&
                ErrorLogger.isOnline(context) &&
                isIoException(cause)
    }
}

suspend fun <T, R> parallelizeChunked(
    items: List<T>,
    chunkSize: Int,
    executor: ExecutorService,
    mapper: (List<T>) -> List<R>,
): List<R> {
    // Needed because reduce throws on an empty list. chunked produces no chunks for an empty list,
    // and awaitAll then returns an empty list.
    if (items.isEmpty()) return emptyList()
    val dispatcher = executor.asCoroutineDispatcher()
    return coroutineScope {
        // For example, 5 items with chunkSize 2 give batches of 2, 2 and 1 that run concurrently.
        // awaitAll keeps batch order, so the results come out in input order. If one mapper
        // throws, coroutineScope cancels the other batches and rethrows.
        items.chunked(chunkSize)
            .map { batch ->
                async(dispatcher) { mapper(batch) }
            }
            .awaitAll()
            .reduce { acc, owners -> acc + owners }
    }
}


/**
 * Runs block once, then up to repeat more times while ifCondition holds for the latest result.
 * Each rerun waits delay ms and calls whenCondition first. Once ifCondition is false the result
 * stays the same, so the remaining iterations do nothing.
 */
suspend fun <T> repeatWhen(
    repeat: Int = 1,
    delay: Long = 200,
    ifCondition: (T) -> Boolean = { true },
    whenCondition: suspend () -> Unit = { },
    block: suspend () -> T,
): T {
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

fun <T> Flow<T>.retryWithDelay(
    retry: Int = 1,
    delay: Long,
    condition: (Throwable) -> Boolean = { isIoException(it) || it is TimeoutException },
): Flow<T> {
    return retryWhen { cause, attempt ->
        if (!condition(cause)) return@retryWhen false
        // attempt counts from 0, so retry = 1 allows two re-collections, each after the same fixed
        // delay.
        if (attempt > retry) return@retryWhen false
        delay(delay)
        true
    }
}

suspend fun waitUntil(notifier: Flow<*>, throwIfError: Boolean = false) {
    try {
        coroutineScope {
            // UNDISPATCHED runs collect() inline until its first suspension; the wait ends at the
            // notifier's first emission, and a notifier that completes immediately returns
            // without waiting.
            launch(start = CoroutineStart.UNDISPATCHED) {
                notifier.take(1).collect()
            }.join()
        }
    } catch (ignored: CancellationException) {
        // NOP
    } catch (e: Throwable) {
        // Errors other than cancellation are logged. They reach the caller only when throwIfError
        // is set.
        ErrorLogger.logError(e)
        if (throwIfError) throw e
    }
}

/**
 * Returns as soon as isOnline emits true. With the default Flow, that is at once if the device is
 * already connected.
 */
suspend fun Context.waitUntilConnected(isOnline: Flow<Boolean> = isOnline()) {
    whenConnected(isOnline).collect()
}

fun Flow<Lifecycle.Event>.waitUntilDestroyed(): Flow<Unit> =
    waitUntil { it == Lifecycle.Event.ON_DESTROY }

fun Flow<FragmentLifecycleEvent>.waitUntilFragment(filter: (FragmentLifecycleEvent) -> Boolean): Flow<Unit> =
    this.filter { filter(it) }
        .take(1)
        .map { }

fun Flow<FragmentLifecycleEvent>.waitUntilFragmentResumed(tag: String): Flow<Unit> =
    waitUntilFragment {
        it.type == FragmentLifecycleEventType.Resumed && it.tag == tag
    }

fun Flow<Lifecycle.Event>.waitUntilResumed(): Flow<Unit> =
    waitUntil { it == Lifecycle.Event.ON_RESUME }

fun Flow<Lifecycle.Event>.waitUntil(filter: (Lifecycle.Event) -> Boolean): Flow<Unit> =
    this.filter { filter(it) }
        .take(1)
        .map { }

fun Context.whenConnected(isOnline: Flow<Boolean> = isOnline()): Flow<Unit> {
    return isOnline
        .filter { it }
        .take(1)
        .map { }
}

fun LifecycleOwner.whenDestroyed(
    scope: CoroutineScope,
    lifecycle: Flow<Lifecycle.Event> = getLifecycleEvents(this),
    timeout: Duration? = null,
    action: () -> Unit,
): Job? {
    // When already destroyed, action runs synchronously on the calling thread and no Job is
    // created.
    return if (isDestroyed(this)) {
        action()
        null
    } else {
        var f: Flow<Unit> = lifecycle.waitUntilDestroyed()
        if (timeout != null) {
            // When the timeout expires, catch turns the failure into one emission, so action also
            // runs on timeout.
            f = f.timeout(timeout).catch { emit(Unit) }
        }
        f.doOnNext { action() }
            .launchIn(scope)
    }
}

fun FragmentActivity.whenFragmentResumed(
    scope: CoroutineScope,
    tag: String,
    action: () -> Unit,
): Job? {
    // If the fragment is already attached, only the activity's own resumed state is awaited, not a
    // fragment event.
    return if (supportFragmentManager.findFragmentByTag(tag) != null) {
        whenResumed(scope, action = action)
    } else {
        fragmentEventObservable
            .waitUntilFragmentResumed(tag)
            .doOnNext { action() }
            .launchIn(scope)
    }
}

fun LifecycleOwner.whenResumed(
    scope: CoroutineScope,
    lifecycle: Flow<Lifecycle.Event> = getLifecycleEvents(this),
    action: () -> Unit,
): Job? {
    // Same run-now-or-launch pattern as whenDestroyed. A null result means action has already run,
    // and a Job means it is still pending and can be cancelled.
    return if (isResumed(this)) {
        action()
        null
    } else {
        lifecycle
            .waitUntilResumed()
            .doOnNext { action() }
            .launchIn(scope)
    }
}
