package me.sync.callerid

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.timeout

/**
 * Adds an optional timeout to a flow; a null timeoutMs returns the flow unchanged.
 */
internal fun withTimeoutFallback(
    flow: Flow<Unit>,
    timeoutMs: Long?,
    valueOnTimeout: Unit
): Flow<Unit> {
    var result = flow
    if (timeoutMs != null) {
        result = result
            .timeout(timeoutMs.toDuration(DurationUnit.MILLISECONDS))
            .catch { RegisterErrorEmitLambda(valueOnTimeout).invoke(this, it) }
    }
    return result
}
