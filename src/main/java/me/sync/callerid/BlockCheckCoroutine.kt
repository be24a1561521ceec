package me.sync.callerid

/**
 * Checks the number against the blocker without removing it from the blocked list.
 */
private class BlockCheckCoroutine(
    private val repository: CallerInfoDependencies,
    private val phoneNumber: String,
) {
    suspend operator fun invoke(): BlockEventResult = repository.blocker.shouldBlock(
        phoneNumber = phoneNumber,
        removeBlockedNumber = false
    )
}
