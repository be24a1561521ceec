package me.sync.callerid

private class SuspendingCallContinuation(
    private val owner: CallerIdBlocker,
) {
    var helper: CallerIdBlocker? = null
    var phone: String? = null
    var result: Any? = null
    var label: Int = 0


    /**
     * Stores the resume value, then re-enters isBlockedByContacts with a null argument.
     */
    suspend fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // marks the continuation as resumed
        this.label = this.label or Int.MIN_VALUE
        return this.owner.isBlockedByContacts(null)
    }
}
