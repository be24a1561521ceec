package me.sync.callerid.sdk

/**
 * Aggregated Caller ID runtime permission state.
 */
public data class CidCallerIdPermissionState(
    val isLimitedMode: Boolean,
    val isContactsGranted: Boolean,
    val isPhoneGranted: Boolean,
    val isCallLogGranted: Boolean,
    val isNotificationsGranted: Boolean,
    val isDrawOnTopGranted: Boolean,
    val isCallScreeningRoleGranted: Boolean,
    val isNotificationAccessGranted: Boolean,
)
