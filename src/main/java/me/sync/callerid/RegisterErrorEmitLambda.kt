/*
 * Emits a fixed value to the collector regardless of the throwable, turning any error into that
 * value.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal class RegisterErrorEmitLambda<T>(private val value: T) {
    suspend operator fun invoke(it: FlowCollector<T>, t: Throwable) {
        it.emit(value)
    }
}
