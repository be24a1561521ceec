/*
 * Registers the caller-id SDK on the IO context, but only when it is not already registered.
 * Otherwise it returns Success at once and skips the load step.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.result.RegisterResult

internal class RegisterCallerIdCoroutine(
    private val manager: CallerIdManagerImpl,
    private val request: CodeResult,
) {
    suspend operator fun invoke() = withIoContext {
        RegisterIfNotRegistered(manager, request)()
    }

    private class RegisterIfNotRegistered(
        private val manager: CallerIdManagerImpl,
        private val request: CodeResult,
    ) {
        suspend operator fun invoke(): RegisterResult {
            // When not yet registered, the result comes from LoadCallerInfoCoroutine with the same
            // request.
            val isRegistered = manager.isRegisteredUseCase.isRegistered()
            if (isRegistered) {
                Debug.Log.d(TAG, "Already registered")
                return RegisterResult.Success
            }

            return withIoContext { LoadCallerInfoCoroutine(manager, request)() }
        }
    }

    private companion object {
        const val TAG = "CallerIdManager"
    }

}
