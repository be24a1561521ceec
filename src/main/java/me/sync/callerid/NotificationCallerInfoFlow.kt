/*
 * Turns each list of call notifications from the upstream flow into at most one merged caller
 * record. The record keeps the first notification that has a phone number. Its person comes from
 * the selector's best match, looked for first among notifications with that same number and then
 * among all of them. A list with no phone number emits nothing.
 */
package me.sync.callerid

import android.app.Notification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.debug.Debug

class NotificationCallerInfoFlow(
    private val upstream: Flow<List<CallNotificationInfo>>,
    private val provider: NotificationSelector,
) : Flow<CallNotificationInfo> {

    override suspend fun collect(collector: FlowCollector<CallNotificationInfo>) {
        upstream.collect(CallerInfoCollector(collector, provider))
    }

    private class CallerInfoCollector(
        private val collector: FlowCollector<CallNotificationInfo>,
        private val provider: NotificationSelector,
    ) : FlowCollector<List<CallNotificationInfo>> {

        override suspend fun emit(notifications: List<CallNotificationInfo>) {
            Debug.Log.v(TAG, "findNotificationWithCallerInfo: ${notifications.size}")

            val notificationsWithPhone = notifications.mapNotNull { info -> info.phone?.let { Pair(info, it) } }
            val bestInfoWithPhone = notificationsWithPhone.firstOrNull()

            val resultedInfo = if (bestInfoWithPhone != null) {

                val (firstInfo, phone) = bestInfoWithPhone

                // Example: for A (phone 1), B (no phone), C (phone 1) and D (phone 2), the
                // selector sees only A and C.
                val phoneFilteredBestNotificationInfo = notificationsWithPhone.filter { phone == it.second }
                    .map { it.first }
                    .let { phoneFiltered ->
                        provider.findBestNotification(phoneFiltered)
                    }

                if (phoneFilteredBestNotificationInfo != null) {
                    firstInfo.copy(sbnPerson = phoneFilteredBestNotificationInfo.sbnPerson)
                } else {

                    // Falls back from the selector's pick over all notifications to the last one
                    // carrying a person, then to the last one at all.
                    var bestNotificationInfo = provider.findBestNotification(notifications)
                        ?: notifications.findLast { it.sbnPerson != null }
                        ?: notifications.lastOrNull()

                    if (bestNotificationInfo == null) {
                        firstInfo
                    } else {
                        // A pick without its own number borrows the first number, and a nameless
                        // person is named from the notification title with call words filtered
                        // out.
                        if (bestNotificationInfo.phone == null) {
                            bestNotificationInfo = bestNotificationInfo.copy(phone = phone)

                            val person = bestNotificationInfo.sbnPerson

                            if (person != null && person.name == null) {
                                val personName = try {
                                    NotificationPhoneResolver.getExtraText(bestNotificationInfo.sbn, Notification.EXTRA_TITLE)
                                } catch (e: Throwable) {
                                    ErrorLogger.logError(e)
                                    null
                                }

                                val name = NameSanitizer.filterCallWord(personName)

                                bestNotificationInfo = bestNotificationInfo.copy(
                                    sbnPerson = person.copy(name = name)
                                )
                            }
                        }

                        // Only the person is taken from the pick; the phone and other fields stay
                        // those of firstInfo.
                        firstInfo.copy(sbnPerson = bestNotificationInfo.sbnPerson)
                    }
                }

            } else {
                null
            }

            if (resultedInfo != null) {
                collector.emit(resultedInfo)
            }
        }
    }

    private companion object {
        private val TAG = "CidNotificationCallerInfoHelper"
    }
}
