/*
 * Asks the listener's blocker whether a phone number, passed as non-private, should be blocked.
 */
package me.sync.callerid

private class BlockCheckCoroutine(
    private val repository: CidNotificationListenerDelegate,
    private val phoneNumber: String,
) {
    suspend operator fun invoke(): Boolean = repository.blocker.shouldBlock(
        phoneNumber = phoneNumber,
        isPrivate = false
    )
}
