package me.sync.admob

import android.os.Build
import android.telecom.Call
import android.telecom.Connection

/**
 * Reads the Call.Details fields that only newer API levels have, with a fallback below them.
 */
object CallDetailsUtil {

    /** The contact display name (API 30+), null below. */
    fun displayName(details: Call.Details): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) details.contactDisplayName else null

    /** A Connection.VERIFICATION_STATUS_* value (API 30+), -1 below. */
    fun verificationStatus(details: Call.Details): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) details.callerNumberVerificationStatus else -1

    /** A Call.Details.DIRECTION_* value (API 29+), DIRECTION_UNKNOWN below. */
    fun callDirection(details: Call.Details): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) details.callDirection else Call.Details.DIRECTION_UNKNOWN
}

/**
 * Names of the Connection.VERIFICATION_STATUS_* values for debug output.
 */
object VerificationStatusNames {
    fun nameOf(status: Int): String = when (status) {
        Connection.VERIFICATION_STATUS_NOT_VERIFIED -> "NOT_VERIFIED"
        Connection.VERIFICATION_STATUS_PASSED -> "PASSED"
        Connection.VERIFICATION_STATUS_FAILED -> "FAILED"
        else -> "UNKNOWN($status)"
    }
}

/**
 * Names of the Call.Details.DIRECTION_* values for debug output.
 */
object CallDirectionNames {
    fun nameOf(direction: Int): String = when (direction) {
        Call.Details.DIRECTION_INCOMING -> "INCOMING"
        Call.Details.DIRECTION_OUTGOING -> "OUTGOING"
        Call.Details.DIRECTION_UNKNOWN -> "UNKNOWN"
        else -> "UNKNOWN($direction)"
    }
}
