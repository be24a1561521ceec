/*
 * Hands an already computed CallerIdResult to a plain callback, packaged as a suspend block run in
 * a coroutine scope.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import me.sync.callerid.sdk.result.CallerIdResult

class CallerIdCallbackLambda(
    private val callback: ((CallerIdResult) -> Unit),
    private val result: CallerIdResult,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        callback.invoke(result)
    }
}
