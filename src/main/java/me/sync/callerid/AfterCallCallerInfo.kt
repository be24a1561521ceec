/*
 * Carries, as one immutable value, the caller details plus visibility flags for the edit-name,
 * block and messaging buttons; contactName, contactNameStub and contactLocation may be null.
 */
package me.sync.callerid

import me.sync.callerid.calls.view.CallAction

data class AfterCallCallerInfo(
    val contactIconState: CallAction,
    val recognizedBySdk: Boolean,
    val contactName: String?,
    val contactNameStub: String?,
    val contactColorResId: Int,
    val isEditNameBtnVisible: Boolean,
    val spamCount: Int,
    val contactPhone: String,
    val tickerColor: Int,
    val callTime: String,
    val callType: CallType2,
    val blockButtonVisible: Boolean,
    val isWhatsUpBtnVisible: Boolean,
    val contactLocation: String?,
    val isDeviceContact: Boolean
)
