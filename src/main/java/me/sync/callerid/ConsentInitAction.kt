package me.sync.callerid

internal class ConsentInitAction(
    private val delegate: CidNotificationListenerDelegate,
) {
    /**
     * Returns whatever updateConsentBeforePreloadUseCase.updateContent() returns. The value is
     * ignored.
     */
    suspend fun invoke(value: Unit) = delegate.updateConsentBeforePreloadUseCase.updateContent()
}
