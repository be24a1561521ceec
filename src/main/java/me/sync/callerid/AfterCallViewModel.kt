package me.sync.callerid

import android.content.Context
import androidx.lifecycle.MutableLiveData

/**
 * Most state is exposed as MutableLiveData, so observers can also write values back into it.
 */
interface AfterCallViewModel {

    fun getOverlayStateLiveData(): MutableLiveData<*>
    fun getPermissionLiveData(): MutableLiveData<Boolean>
    fun getErrorLiveData(): MutableLiveData<String?>
    fun getLoadingLiveData(): MutableLiveData<Boolean>

    fun getPhoneNumber(): ObservableData<String>
    fun getContactNameLiveData(): MutableLiveData<String?>
    fun getSettingsLiveData(): MutableLiveData<*>
    fun getCallHistory(): ObservableData<List<CallStatus>>
    fun getCallDurationLiveData(): MutableLiveData<Long?>
    fun getCallerInfo(): CallerInfoHolder

    fun dismissOverlay()
    fun restoreState()
    fun resetCallState()
    fun clearState()

    fun onCallStarted()
    fun onCallEnded()
    fun onPermissionGranted()
    fun onAppResumed()

    fun showOverlay()
    fun hideOverlay()
    fun isCallerIdEnabled(): Boolean
    fun enableCallerId()
    fun disableCallerId()
    fun setOverlayEnabled(enabled: Boolean)

    fun handleCallEvent(event: CallScreenActions)

    fun onNumberChanged(newNumber: String)
    fun updateContactName(phone: String, name: String)
    fun launchContactSearch(context: Context, phone: String)

    /**
     * Each status is a stateless singleton, so compare statuses by identity or with `is`.
     */
    sealed class CallStatus {
        object IdleStatus : CallStatus()

        object ActiveStatus : CallStatus()

        object EndedStatus : CallStatus()

        object MissedStatus : CallStatus()
    }

    /**
     * As a data class, two states with the same call type and timestamp are equal.
     */
    data class CallState(val callType: CallType, val callTimeStamp: Long)

    fun startPolling()

    fun stopPolling()
}
