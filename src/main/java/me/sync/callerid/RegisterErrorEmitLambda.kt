package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

/**
 * Ignores the thrown error and emits the stored value instead, so a failed flow ends with that
 * fallback.
 */
internal class RegisterErrorEmitLambda(private val value: Any?) {
    suspend operator fun invoke(it: FlowCollector<Any?>, t: Throwable) {
        it.emit(value)
    }
}
