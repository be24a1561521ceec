package me.sync.callerid

/**
 * Opens the after-call screen for a finished call. Returns false when no screen will be shown.
 */
interface AfterCallController {
    fun openAfterCall(
        callUuid: String,
        phoneNumber: String,
        source: CallSource?,
        callType: CallHistoryType,
        callTime: Long
    ): Boolean
}
