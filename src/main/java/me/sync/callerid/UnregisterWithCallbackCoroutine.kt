/*
 * Runs the unregister step on the IO dispatcher, optionally removes the Google token, and hands
 * the result to a callback instead of returning it.
 */
package me.sync.callerid

import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.sdk.result.UnregisterResult

internal class UnregisterWithCallbackCoroutine(
    private val removeGoogleToken: Boolean,
    private val manager: CallerIdManagerImpl,
    private val enabled: Boolean,
    private val callback: (UnregisterResult) -> Unit,
) {
    
    suspend fun run() {
        var result = withIoContext { manager.unregisterUseCase.unregister(enabled) } as UnregisterResult
        
        // The token is kept whenever unregistering returns anything other than Success. It is also
        // kept when removeGoogleToken is false.
        if(removeGoogleToken && result == UnregisterResult.Success) {
            withIoContext { manager.removeGoogleToken() }
        }
        
        // The callback is delivered on the main thread
        withMainContext { callback(result) }
    }

}
