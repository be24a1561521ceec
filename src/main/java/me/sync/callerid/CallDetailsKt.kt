/*
 * Extension functions on Telecom Call.Details that read the caller's display name, number
 * verification, handle number and call direction, and map platform constants to app values. The
 * fields needing API 30 are read only behind an SDK version check.
 */
package me.sync.callerid

import android.os.Build
import android.telecom.Call
import android.telecom.Connection
import android.telecom.TelecomManager

fun Call.Details.getContactName(): String? =
    if (Build.VERSION.SDK_INT >= 30) contactDisplayName else null

/**
 * Below API 30 the status is not read and 4 is returned; on 30 and up, not verified gives 1,
 * passed 2, failed 3 and any other status 5.
 */
fun Call.Details.getCallerNumberVerification(): Int =
    if (Build.VERSION.SDK_INT >= 30) {
        when (callerNumberVerificationStatus) {
            Connection.VERIFICATION_STATUS_NOT_VERIFIED -> 1
            Connection.VERIFICATION_STATUS_PASSED -> 2
            Connection.VERIFICATION_STATUS_FAILED -> 3
            else -> 5
        }
    } else 4

fun Call.Details.getHandleNumber() : String? {
    // For a handle like tel:+14155550123 this yields +14155550123, or null when there is no
    // handle.
    return handle?.schemeSpecificPart
}

fun Call.Details.getDirection() : CallDirection {
    return when(callDirection) {
        Call.Details.DIRECTION_INCOMING -> CallDirection.INCOMING
        Call.Details.DIRECTION_OUTGOING -> CallDirection.OUTGOING
        else -> CallDirection.UNKNOWN
    }
}

/**
 * All three must hold: incoming direction, no handle, and restricted presentation.
 */
fun Call.Details.isHiddenIncomingCall() : Boolean =
    getDirection() == CallDirection.INCOMING &&
        handle == null &&
        handlePresentation == TelecomManager.PRESENTATION_RESTRICTED
