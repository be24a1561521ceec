package me.sync.callerid

import javax.inject.Inject

class NotificationSelector @Inject constructor(
    private val notificationMapper: NotificationSource
) {

    /**
     * Each step keeps the last match in the list, so newer entries win. Returns null when the list
     * is empty or no entry has a person with a name or contact URI.
     */
    fun findBestNotification(list: List<CallNotificationInfo>): CallNotificationInfo? {
        // 1) Самое последнее уведомление с person+name+contactUri
        val bestByNamedContact = list.lastOrNull {
            val sbnPerson = it.sbnPerson
            sbnPerson != null
                    && sbnPerson.name != null
                    && sbnPerson.contentUri != null
        }

        if (bestByNamedContact != null) {
            return bestByNamedContact
        }

        // 2) Если не нашли — самое последнее уведомление с person+name (даже без contactUri)
        val bestByNamedPerson = list.lastOrNull {
            val sbnPerson = it.sbnPerson
            sbnPerson != null && sbnPerson.name != null
        }

        if (bestByNamedPerson != null) {
            return bestByNamedPerson
        }

        // 3) В крайнем случае — самое последнее уведомление с person+contactUri (даже без name)
        return list.lastOrNull {
            val sbnPerson = it.sbnPerson
            sbnPerson != null && sbnPerson.contentUri != null
        }
    }
}
