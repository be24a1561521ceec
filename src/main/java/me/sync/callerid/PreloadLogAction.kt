package me.sync.callerid

internal class PreloadLogAction(
    private val delegate: CidNotificationListenerDelegate,
) {
    /**
     * Only logs a preload marker. The value is ignored.
     */
    suspend fun invoke(value: Unit) {
        delegate.logV("preload")
    }
}
