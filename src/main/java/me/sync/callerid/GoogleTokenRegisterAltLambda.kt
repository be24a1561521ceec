/*
 * Registers with a Google token unless registration is already in place, as a suspend block that
 * returns a RegisterResult. It wraps the code in GoogleToken credentials with no email, asks
 * isRegisteredUseCase first, and calls registerUseCase only when that check is false.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.result.RegisterResult

class GoogleTokenRegisterAltLambda(
    private val manager: CallerIdManagerImpl,
    private val code: String,
) : suspend CoroutineScope.() -> RegisterResult {

    override suspend fun invoke(scope: CoroutineScope): RegisterResult {
        val credentials = RegisterCredentials(
            code = code,
            type = TokenType.GoogleToken,
            email = null,
        )

        // When already registered, it logs and returns Success without calling registerUseCase, so
        // a repeated call after success never registers twice.
        return if (manager.isRegisteredUseCase.isRegistered()) {
            Debug.Log.d("CallerIdManager", "Already registered")
            RegisterResult.Success
        } else {
            // Only register moves to the IO context; the check above stays on the caller's
            // context.
            withIoContext {
                manager.registerUseCase.register(credentials = credentials)
            }
        }
    }
}
