/*
 * Logs a verbose marker that the consent update started; the argument is unused.
 */
package me.sync.callerid

internal class ConsentUpdateStartAction(
    private val delegate: CidNotificationListenerDelegate,
) {
    suspend fun invoke(value: Unit) {
        delegate.logV("updateConsentInfo: START")
    }
}
