/*
 * Logs a verbose marker that the consent update finished; the argument is unused.
 */
package me.sync.callerid

internal class ConsentUpdateDoneAction(
    private val delegate: CidNotificationListenerDelegate,
) {
    suspend fun invoke(value: Unit) {
        delegate.logV("updateConsentInfo: DONE")
    }
}
