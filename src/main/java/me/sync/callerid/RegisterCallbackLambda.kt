/*
 * Logs a register result and passes it to a callback, packaged as a suspend coroutine block.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.result.RegisterResult

class RegisterCallbackLambda(
    private val result: RegisterResult,
    private val callback: (RegisterResult) -> Unit,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Logged first, so the entry is written even if the callback throws.
        Debug.Log.d("CallerIdManager", "Register callback : $result")
        callback.invoke(result)
    }
}
