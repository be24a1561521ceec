package me.sync.callerid.sdk

/**
 * Holds an optional listener service subclass and two flags, both true by default.
 */
data class CidNotificationListenerConfig(
    val listerServiceClass: Class<out CidNotificationListenerService>? = null,
    val useNotificationLister: Boolean = true,
    val isNotificationAccessRequired: Boolean = true,
)
