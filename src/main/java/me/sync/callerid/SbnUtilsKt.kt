package me.sync.callerid

/**
 * True if this notification, the tracker's stored first notification or any history entry was
 * flagged as an incoming call.
 */
internal fun NotificationTracker.isIncomingByRemoteViews(sbn: CallNotificationInfo): Boolean {
    if (sbn.isIncomingCallByRemoteViewActions) {
        return true
    }
    val firstNotification: CallNotificationInfo? = synchronized(this) {
        getNotification(sbn.sbn)
    }
    if (firstNotification != null && firstNotification.isIncomingCallByRemoteViewActions) {
        return true
    }
    val history = getHistory(sbn)
    // A null or empty history means nothing else is left to check.
    if (history.isNullOrEmpty()) {
        return false
    }
    for (info in history) {
        if (info.isIncomingCallByRemoteViewActions) {
            return true
        }
    }
    return false
}

/**
 * Only a first entry with shouldBlock set makes this false. A missing or empty entry list counts
 * as clearable.
 */
internal fun NotificationTracker.isClearable(sbn: CallNotificationInfo): Boolean =
    !(synchronized(this) { this.getEntries(sbn.sbn) }?.getOrNull(0)?.shouldBlock ?: false)

/**
 * Uses the same lookup order as isIncomingByRemoteViews and returns the first non-null person found.
 */
internal fun NotificationTracker.findIcon(sbn: CallNotificationInfo): CallSource? {
    sbn.sbnPerson?.let { return it }
    val firstNotification = synchronized(this) {
        this.getNotification(sbn.sbn)
    }
    firstNotification?.sbnPerson?.let { return it }
    val history = this.getHistory(sbn)
    if (history != null) {
        for (info in history) {
            info.sbnPerson?.let { return it }
        }
    }
    return null
}
