/*
 * Unregisters on the IO dispatcher and returns the result. Only when that result is Success and
 * removeGoogleToken is set does it also remove the Google token.
 */
package me.sync.callerid

import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.result.UnregisterResult

internal class UnregisterCoroutine(
    private val removeGoogleToken: Boolean,
    private val manager: CallerIdManagerImpl,
    private val enabled: Boolean,
) {
    
    suspend fun run(): UnregisterResult {
        var result = withIoContext { manager.unregisterUseCase.unregister(enabled) } as UnregisterResult
        
        if(removeGoogleToken && result == UnregisterResult.Success) {
            withIoContext { manager.removeGoogleToken() }
        }

        return result
    }

}
