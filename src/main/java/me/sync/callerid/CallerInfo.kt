/*
 * Immutable holder of caller display data: call type, name and its color, icon state, optional
 * phone and location, spam count and line color.
 */
package me.sync.callerid

import me.sync.callerid.calls.view.CallAction

data class CallerInfo(
    val callType: CallType,
    val contactName: String,
    val contactNameColor: Int,
    val contactIconState: CallAction,
    val contactPhone: String?,
    val contactLocation: String?,
    val spamCount: Int,
    val bottomLineColor: Int
)
