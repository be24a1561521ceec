/*
 * Tracks a single phone call for a call service. handleIntent or onCallStarted records the number,
 * and for an outgoing call seen while IDLE it moves to OUTGOING and calls the subclass's
 * updateCallState. On the first start where phone state permission is granted, it builds a
 * CallStateMonitor whose flow runs in a reusable scope until onDestroy. onCreate must run first,
 * because it takes marker and the SIM card manager from the service, and without the manager no
 * monitor is built. onCallFinished resets everything through onDestroy, and onCallUpdated stores
 * the latest caller info that mergeCallInfo uses to fill gaps.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.flow.launchIn
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.asFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.sim.SimCardManager

abstract class CallScreenHelper(
    val context: Context,
    phoneCallState: CallStateStore,
    val checkPermissionUseCase: CheckPermissionUseCase
) : ServiceEventHandler {
    enum class CallState {
        IDLE,
        OUTGOING,
        RINGING_INCOMING,
        DURING_INCOMING_CALL,
        RINGING_OR_DURING_OUTGOING_CALL
    }

    private val logTag: String = "AbstractCallStateServiceDelegate"

    /**
     * Set from the service in onCreate; onDestroy clears it but keeps the reference.
     */
    var marker: Marker? = null
    private var simCardManager: SimCardManager? = null
    /**
     * Keeps the last non-null number across starts, while phoneNumber takes whatever value
     * arrives; onDestroy sets it to null.
     */
    var lastPhoneNumber: String? = null
    var phoneNumber: String? = null
    var phoneState: CallState = CallState.IDLE
    /**
     * The subscription of the call being tracked; -1 while none is.
     */
    var subscriptionId: Int = -1
    var listener: CheckPermissionUseCase? = null
    /**
     * Stays -1: onDestroy resets it, and nothing increments or reads it.
     */
    var callIndex = -1
    private var callFlowHandler: CallStateMonitor? = null
    /**
     * onDestroy clears this buffer and replaces it, so each call starts with an empty
     * DelegateCache.
     */
    internal var pendingBuffer: DelegateCache = DelegateCache()

    /**
     * Hosts the flow launched in onCallStarted; onDestroy clears it, and the next call's flow is
     * launched in the same scope.
     */
    private val callerIdScope = ReusableCallerIdScope.create()
    /**
     * Latest info from onCallUpdated, used by mergeCallInfo to fill missing fields; onCallFinished
     * sets it back to null.
     */
    private var callInfo: SbnPerson? = null

    override fun handleIntent(intent: Intent) {
        // The notification's Cancel action stops the service instead of starting a call.
        if (intent.getBooleanExtra("EXTRA_REQUEST_TO_CLOSE_SERVICE", false)) {
            context.stopService(intent)
            return
        }
        // The intent supplies only the number and direction, so caller info starts as null and is
        // merged later from onCallUpdated.
        val isOutgoing = intent.getBooleanExtra("EXTRA_IS_OUTGOING_CALL", false)
        val manuallyEnteredPhoneNumber = intent.getStringExtra("EXTRA_DETECTED_PHONE_NUMBER")
        onCallStarted(
            phoneNumber = manuallyEnteredPhoneNumber,
            callInfo = null,
            isOutgoingCall = isOutgoing
        )
    }

    override fun onCallStarted(
        phoneNumber: String?,
        callInfo: SbnPerson?,
        isOutgoingCall: Boolean,
    ) {
        Debug.Log.v(logTag, "onCallStarted: $phoneNumber, isOutgoingCall: $isOutgoingCall :: $callInfo")

        this.phoneNumber = phoneNumber
        if (phoneNumber != null) {
            lastPhoneNumber = phoneNumber
        }
        if (phoneNumber != null) {
            lastPhoneNumber = phoneNumber
        }
        // State changes only on the first outgoing start from IDLE, so repeated starts for the
        // same call don't call updateCallState again.
        if (isOutgoingCall && phoneState == CallState.IDLE) {
            phoneState = CallState.OUTGOING
            updateCallState()
        }

        val simCardManager: SimCardManager? = simCardManager
        // callFlowHandler stays set until onDestroy, so each call gets at most one monitor. No
        // monitor is built before onCreate has supplied a SIM card manager.
        if (callFlowHandler == null && simCardManager != null) {
            // Requires the concrete helper to be a BaseCallService, because any other subclass
            // fails this cast.
            val self = this as BaseCallService
            if (self.checkPermissionUseCase.isPhoneStatePermissionGranted()) {
                val callStateMonitor = CallStateMonitor(self.context, simCardManager)
                // Each telephony state, with a missing number taken from the detected one, goes to
                // the per-subscription PhoneCallStateListener, which reports the call to marker.
                callStateMonitor.asFlow { mergeCallInfo(this@CallScreenHelper, callInfo) }
                    .fillEmptyPhoneNumberFromBinder(this)
                    .doOnNext(CallStateUpdateAction(this, callInfo))
                    .launchIn(callerIdScope)
                callFlowHandler = callStateMonitor
            } else {
                Debug.Log.v(
                    logTag,
                    "onStartCommand: closeService: no permission"
                )
            }
        }
    }

    override fun onCreate() {
        val self = this as BaseCallService
        marker = self.manager
        simCardManager = self.simCardManager2
    }

    override fun onDestroy() {
        // Restores the initial values so the next call starts again from IDLE.
        phoneState = CallState.IDLE
        callIndex = -1
        lastPhoneNumber = null
        subscriptionId = -1
        updateCallState()
        // Stops the monitor before its reference is dropped below.
        callFlowHandler?.stopListening()
        pendingBuffer.clear()
        pendingBuffer = DelegateCache()
        marker?.clear()
        callFlowHandler = null
        callerIdScope.clear()
    }

    override fun onCallUpdated(
        phoneNumber: String?,
        callInfo: SbnPerson?,
        isOutgoingCall: Boolean
    ) {
        Debug.Log.v(logTag, "onCallUpdated: $phoneNumber, isOutgoingCall: $isOutgoingCall :: $callInfo")
        this.callInfo = callInfo
    }

    override fun onCallFinished(
        phoneNumber: String?,
        callInfo: SbnPerson?,
        isOutgoingCall: Boolean,
        wasAnswered: Boolean
    ) {
        Debug.Log.v(logTag, "onCallFinished: $phoneNumber, isOutgoingCall: $isOutgoingCall")
        // onDestroy leaves callInfo untouched, so it is cleared here afterward.
        onDestroy()
        this.callInfo = null
    }

    abstract fun updateCallState()

    companion object {
        // Fills the missing fields of the given call info from the last updated one
        internal fun mergeCallInfo(helper: CallScreenHelper, info: SbnPerson?): SbnPerson? {
            // Example: the stored info has name Ann and key k1, and the incoming info has key k2
            // with no name or contentUri. The result has name Ann, key k2 and the stored
            // contentUri. A null incoming info returns the stored one, and when nothing is stored
            // the incoming info is returned unchanged.
            return when {
                helper.callInfo != null -> {
                    when {
                        info != null -> {
                            when {
                                info == helper.callInfo -> info
                                else -> info.copy(
                                    name = info.name ?: helper.callInfo!!.name,
                                    key = info.key ?: helper.callInfo!!.key,
                                    contentUri = info.contentUri ?: helper.callInfo!!.contentUri,
                                )
                            }
                        }
                        else -> helper.callInfo
                    }
                }
                else -> info
            }
        }
    }
}
