/*
 * Declares the contract of a view model for the after-call screen. It exposes observable state
 * through MutableLiveData and SingleEventLiveData fields. It takes commands for overlay
 * visibility, caller ID on and off, call lifecycle events, number and contact-name changes, and
 * polling. Implementations push into these holders, and observers react to them.
 */
package me.sync.callerid

import android.content.Context
import androidx.lifecycle.MutableLiveData
import me.sync.callerid.calls.flow.Async
import me.sync.callerid.sdk.result.SuggestNameResult

interface AfterCallViewModel {

    val overlayStateLiveData: MutableLiveData<SuggestNameResult>
    val permissionLiveData: MutableLiveData<Boolean>
    val errorLiveData: MutableLiveData<Unit>
    val loadingLiveData: MutableLiveData<Async<AfterCallCallerInfo>>

    val phoneNumber: SingleEventLiveData<String>
    val contactNameLiveData: MutableLiveData<Boolean>
    val settingsLiveData: MutableLiveData<Boolean>
    val callHistory: SingleEventLiveData<List<CallStatus>>
    val callDurationLiveData: MutableLiveData<CallStateUpdate>
    val callerInfo: SingleEventLiveData<Unit>

    fun dismissOverlay()
    fun resetCallState()
    fun clearState()
    fun refreshSettings()
    fun dontShowAgain()

    fun onCallStarted()
    fun onCallEnded()
    fun onPermissionGranted()
    fun onAppResumed()

    fun showOverlay()
    fun hideOverlay()
    val isCallerIdEnabled: Boolean
    fun enableCallerId()
    fun disableCallerId()
    fun setOverlayEnabled(enabled: Boolean)

    fun handleCallEvent(event: CallScreenActions?)

    fun onNumberChanged(newNumber: String)
    fun updateContactName(phone: String, name: String)
    fun launchContactSearch(context: Context, phone: String)

    /**
     * A closed set of exactly four singleton states, so a `when` over CallStatus can be exhaustive
     * without an else branch.
     */
    sealed class CallStatus {
        object IdleStatus : CallStatus()

        object ActiveStatus : CallStatus()

        object EndedStatus : CallStatus()

        object MissedStatus : CallStatus()
    }

    /**
     * As a data class, two updates with the same call type and the same Long timestamp compare
     * equal.
     */
    data class CallStateUpdate(val callType: CallType2, val callTimeStamp: Long)

    fun stopPolling()
}
