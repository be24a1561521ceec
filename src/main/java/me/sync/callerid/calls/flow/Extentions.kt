/*
 * Extension helpers that bridge callbacks, LiveData and coroutines into Kotlin flows. A call-state
 * monitor becomes a cold flow of CallStateChange values. Two LiveData sources are merged through a
 * MediatorLiveData. Flows of FlowResult are unwrapped by dropping failures or by rethrowing them,
 * and mapResult wraps a plain flow back into results. The rest are thin wrappers over flowext
 * throttling and over awaiting Deferred values, and they keep no shared state.
 */
package me.sync.callerid.calls.flow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.hoc081098.flowext.ThrottleConfiguration
import com.hoc081098.flowext.flowFromSuspend
import com.hoc081098.flowext.throttleTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import me.sync.callerid.CallStateChange
import me.sync.callerid.CallStateListener
import me.sync.callerid.CallStateMonitor
import me.sync.callerid.ErrorLogger
import me.sync.callerid.FlowResult
import me.sync.callerid.SbnPerson
import me.sync.callerid.calls.debug.Debug

/**
 * Each collector registers its own listener, and that listener ignores its own sbnPerson argument.
 * The supplied lambda is handed straight to startListening.
 */
internal fun CallStateMonitor.asFlow(sbnPerson: () -> SbnPerson? = { null }): Flow<CallStateChange> {
    return callbackFlow<CallStateChange> {
        val l = object : CallStateListener {
            override fun onCallStateChanged(
                callState: Int,
                subscription: Int,
                phoneNumber: String?,
                sbnPerson: SbnPerson?,
            ) {
                // trySend does not suspend, so a change is lost if the channel buffer is full or
                // already closed.
                trySend(
                    CallStateChange(
                        state = callState,
                        subscriptionId = subscription,
                        phoneNumber = phoneNumber
                    )
                )
            }
        }
        startListening(l, sbnPerson)

        // This keeps the producer alive until the collector cancels, and stopListening runs then.
        // Without it, callbackFlow fails with IllegalStateException once the block returns.
        awaitClose { stopListening() }
    }.doOnNext { Debug.Log.v("PhoneCallStateListener", "next: $it") }
}

/**
 * The merged value is emitted only when both sources hold non-null values. Whichever source
 * changed, both current values are read. For example, with live1 = 1 and live2 unset nothing is
 * emitted, and once live2 becomes "a" the combine receives (1, "a").
 */
internal fun <T1, T2, R> combineLatest(
    live1: LiveData<T1>,
    live2: LiveData<T2>,
    combine: (T1, T2) -> R
): LiveData<R> {
    val data = MediatorLiveData<R>()

    val combinerFunction = {
        val v1 = live1.value
        val v2 = live2.value
        if (v1 != null && v2 != null) {
            data.value = combine(v1, v2)
        }
    }
    data.addSource(live1) { combinerFunction() }
    data.addSource(live2) { combinerFunction() }
    return data
}

internal fun <T> Flow<T>.doOnNext(action: suspend (T) -> Unit): Flow<T> = onEach {
    action(it)
}

/**
 * Yields no elements and throws the given throwable every time it is collected.
 */
internal fun <T> errorFlow(throwable: Throwable): Flow<T> = flowFromSuspend {
    throw throwable
}

/**
 * error resume
 */
internal inline fun <T> Flow<FlowResult<T>>.filterSuccess(
    crossinline onError: (Throwable) -> Unit = { ErrorLogger.logError(it) }
): Flow<T> {
    // An Error is reported through onError and then dropped. Absent results are dropped without
    // any report, because only Success2 passes the filter, so the cast below only ever sees
    // Success2.
    return this
        .doOnNext { result ->
            if (result is FlowResult.Error) {
                onError(result.error)
            }
        }
        .filter { it is FlowResult.Success2 }
        .map { (it as FlowResult.Success2<T>).value }
}


internal fun <T> Flow<T>.flowOnIo(): Flow<T> = flowOn(SdkDispatchers.io)

internal fun <T> Flow<T>.flowOnMain(): Flow<T> = flowOn(SdkDispatchers.main)

internal fun <T> Flow<FlowResult<T>>.fromResult(): Flow<T> {
    // transformLatest cancels the inner flow of the previous result when a new one arrives. An
    // Error ends the whole flow with its exception, and Absent ends it with NullPointerException.
    return this.transformLatest { result ->
        val flow = when (result) {
            is FlowResult.Success2 -> flowOf<T>(result.value)
            is FlowResult.Error -> errorFlow<T>(result.error)
            is FlowResult.Absent -> errorFlow<T>(NullPointerException())
        }
        emitAll(flow)
    }
}

/**
 * catch only sees upstream exceptions. It emits one Error and then the flow completes.
 */
internal fun <T> Flow<T>.mapResult(): Flow<FlowResult<T>> {
    return this
        .map { FlowResult.success(it) }
        .catch { emit(FlowResult.error(it)) }
}

internal fun <T> Flow<T>.throttleFirst(
    windowDuration: Long,
    unit: TimeUnit = TimeUnit.MILLISECONDS,
): Flow<T> {
    // A zero or negative window throws IllegalArgumentException. With LEADING, the first item
    // passes and later items are ignored until the window ends. For a 500 ms window, items at 0,
    // 100 and 600 ms let through those at 0 and 600.
    require(windowDuration > 0) { "period should be positive" }
    return this
        .throttleTime(
            unit.toMillis(windowDuration),
            ThrottleConfiguration.LEADING
        )
}

internal fun <T> Flow<T>.throttleLast(
    windowDuration: Long,
    unit: TimeUnit = TimeUnit.MILLISECONDS,
): Flow<T> {
    // With TRAILING, the latest value seen in each window is emitted when that window ends.
    require(windowDuration > 0) { "period should be positive" }
    return this
        .throttleTime(
            unit.toMillis(windowDuration),
            ThrottleConfiguration.TRAILING
        )
}

internal suspend fun <T1, T2> zip(
    d1: Deferred<T1>,
    d2: Deferred<T2>
): Pair<T1, T2> {
    // The awaits run in order, so a failure in d1 is thrown before d2 is awaited. Because the
    // deferreds are already running, the total wait is roughly that of the slowest one.
    val r1 = d1.await()
    val r2 = d2.await()
    return r1 to r2
}

internal suspend fun <T1, T2, T3> zip(
    d1: Deferred<T1>,
    d2: Deferred<T2>,
    d3: Deferred<T3>
): Triple<T1, T2, T3> {
    val r1 = d1.await()
    val r2 = d2.await()
    val r3 = d3.await()
    return Triple(r1, r2, r3)
}

internal fun <T1, T2> combineLatest(
    live1: LiveData<T1>,
    live2: LiveData<T2>,
): LiveData<Pair<T1, T2>> {
    return combineLatest(live1, live2) { l1, l2 -> l1 to l2 }
}

internal suspend fun <T1, T2, T3, T4> zip(
    d1: Deferred<T1>,
    d2: Deferred<T2>,
    d3: Deferred<T3>,
    d4: Deferred<T4>
): Four<T1, T2, T3, T4> {
    val r1 = d1.await()
    val r2 = d2.await()
    val r3 = d3.await()
    val r4 = d4.await()
    return Four(r1, r2, r3, r4)
}

internal suspend fun <T1, T2, T3, T4, T5> zip(
    d1: Deferred<T1>,
    d2: Deferred<T2>,
    d3: Deferred<T3>,
    d4: Deferred<T4>,
    d5: Deferred<T5>
): Five<T1, T2, T3, T4, T5> {
    val r1 = d1.await()
    val r2 = d2.await()
    val r3 = d3.await()
    val r4 = d4.await()
    val r5 = d5.await()
    return Five(r1, r2, r3, r4, r5)
}

internal suspend fun <T1, T2, T3, T4, T5, T6> zip(
    d1: Deferred<T1>,
    d2: Deferred<T2>,
    d3: Deferred<T3>,
    d4: Deferred<T4>,
    d5: Deferred<T5>,
    d6: Deferred<T6>,
): Six<T1, T2, T3, T4, T5, T6> {
    val r1 = d1.await()
    val r2 = d2.await()
    val r3 = d3.await()
    val r4 = d4.await()
    val r5 = d5.await()
    val r6 = d6.await()
    return Six(r1, r2, r3, r4, r5, r6)
}

internal suspend fun <T> zip(
    deferred: List<Deferred<T>>
): List<T> {
    // awaitAll fails as soon as any deferred fails. An empty list returns an empty list.
    return deferred.awaitAll()
}

/**
 * Elements of each emitted list are transformed one after another, in list order.
 */
internal fun <T, R> Flow<List<T>>.mapList(
    transform: suspend (T) -> R
): Flow<List<R>> = map { list -> list.map { transform(it) } }
