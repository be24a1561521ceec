package me.sync.callerid

private class LoadCallerInfoCoroutine(
    private val owner: CallerIdManagerImpl,
    private val callInfo: GoogleAuthenticator.RegisterRequest,
) {

    /**
     * Returns the register result for callInfo as is, typed Any?.
     */
    suspend operator fun unaryPlus(): Any? {
        return owner.registerUseCase.register(callInfo)
    }
}
