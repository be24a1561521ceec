/*
 * Standalone coroutine, Flow and LiveData helpers that share no state. The zip overloads wait on
 * existing Deferred values and return their results in argument order. combineLatest merges two
 * LiveData sources through a MediatorLiveData. The Flow extensions pick a dispatcher, launch a
 * logging collection in a given scope, or throttle emissions by time window.
 */
package me.sync.admob.common.flow

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.hoc081098.flowext.ThrottleConfiguration
import com.hoc081098.flowext.flowFromSuspend
import com.hoc081098.flowext.throttleTime

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import me.sync.admob.common.Debug
import me.sync.admob.common.Debug.DebugLog

/**
 * awaitAll returns results in list order and throws as soon as any deferred fails.
 */
suspend fun <T> zip(deferred: List<Deferred<T>>): List<T> = deferred.awaitAll()
suspend fun <T1, T2> zip(d1: Deferred<T1>, d2: Deferred<T2>): Pair<T1, T2> = Pair(d1.await(), d2.await())
suspend fun <T1, T2, T3> zip(d1: Deferred<T1>, d2: Deferred<T2>, d3: Deferred<T3>): Triple<T1, T2, T3> = Triple(d1.await(), d2.await(), d3.await())
suspend fun <T1, T2, T3, T4> zip(d1: Deferred<T1>, d2: Deferred<T2>, d3: Deferred<T3>, d4: Deferred<T4>): Four<T1, T2, T3, T4> =
    Four(
        d1.await(),
        d2.await(),
        d3.await(),
        d4.await()
    )

fun <T1, T2> combineLatest(live1: LiveData<T1>, live2: LiveData<T2>): LiveData<Pair<T1, T2>> {
    return combineLatest(live1, live2) { t1, t2 -> Pair(t1, t2) }
}

fun <T1, T2, R> combineLatest(
    live1: LiveData<T1>,
    live2: LiveData<T2>,
    combine: (T1, T2) -> R
): LiveData<R> {
    val mediator = MediatorLiveData<R>()

    // Emits only once both sources hold a value
    val combinerFunction =
        {
            val value1 = live1.value
            val value2 = live2.value
            if (value1 != null && value2 != null) {
                // If either source later becomes null, the last combined value stays in place;
                // setting value this way requires the main thread.
                mediator.value = combine(value1, value2)
            }
        }

    // Each change in either source recomputes from both current values: live1 set to 1 with live2
    // empty emits nothing, then live2 set to 2 emits combine(1, 2).
    mediator.addSource(live1) { combinerFunction() }
    mediator.addSource(live2) { combinerFunction() }

    return mediator
}

fun <T> Flow<T>.doOnNext(action: suspend (value: T) -> Unit): Flow<T> = onEach(action)
/**
 * The throwable is thrown only when the flow is collected, not when it is created.
 */
fun <T> errorFlow(throwable: Throwable): Flow<T> = flowFromSuspend { throw throwable }
fun <T> Flow<T>.flowOnIo(): Flow<T> = flowOn(SdkDispatchers.io)
fun <T> Flow<T>.flowOnMain(): Flow<T> = flowOn(SdkDispatchers.main)

inline fun <T, R> Flow<List<T>>.mapList(crossinline transform: suspend (value: T) -> R): Flow<List<R>> =
    map { i -> i.map { transform(it) } }

/**
 * flowOnMain comes last, so the logging, onNext and catch run on SdkDispatchers.main. An error
 * ends the collection and is logged only in debug build or mode; otherwise it is dropped.
 */
fun <T> Flow<T>.subscribeLog(
    tag: Any,
    message: String,
    scope: CoroutineScope,
    onNext: ((T) -> Unit)? = null,
): Job = onEach { value: T ->
    DebugLog.logDebug(tag.toString(), "$message on Next $value")
    onNext?.invoke(value)
}
    .catch { ex ->
            if (Debug.isDebug() || Debug.isDebugMode()) {
                Log.e(tag.toString(), "$message on Error $ex ", ex)
                ex.printStackTrace()
            }
    }.flowOnMain().launchIn(scope)

fun <T> Flow<T>.throttleFirst(
    windowDuration: Long,
    unit: TimeUnit = TimeUnit.MILLISECONDS
): Flow<T> {
    require(windowDuration > 0) { "period should be positive" }
    // The window is turned into milliseconds, so 2 SECONDS becomes 2000; LEADING passes the first
    // value of each window and drops the rest.
    return throttleTime(unit.toMillis(windowDuration), ThrottleConfiguration.LEADING)
}

fun <T> Flow<T>.throttleLast(
    windowDuration: Long,
    unit: TimeUnit = TimeUnit.MILLISECONDS
): Flow<T> {
    require(windowDuration > 0) { "period should be positive" }
    // TRAILING instead emits the latest value seen when each window ends.
    return throttleTime(unit.toMillis(windowDuration), ThrottleConfiguration.TRAILING)
}
