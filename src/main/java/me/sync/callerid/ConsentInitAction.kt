package me.sync.callerid

internal class ConsentInitAction(
    private val delegate: CidNotificationListenerDelegate,
) {
    /**
     * Returns whatever consentUpdater.update() returns. The value is ignored.
     */
    suspend fun invoke(value: Unit) = delegate.consentUpdater.update()
}
