package me.sync.callerid

import me.sync.callerid.sdk.result.RegisterResult

internal class LoadCallerInfoCoroutine(
    private val owner: CallerIdManagerImpl,
    private val callInfo: GoogleAuthenticator.RegisterCredentials,
) {

    /**
     * Returns the register result for callInfo as is.
     */
    suspend operator fun invoke(): RegisterResult {
        return owner.registerUseCase.register(callInfo)
    }
}
