/*
 * Handles telephony callbacks for ringing, dialing, answering and hang-up, and decides whether to
 * block the caller, show caller-id overlays or open the after-call screen. Each public callback is
 * synchronized, filters the number, forwards the event to the notifier and both watchers, then
 * launches coroutines that record a CallInfo on the IO context and switch to the main context for
 * UI work. The callInfo, answered and isInterrupted state written by earlier callbacks is read by
 * onPhoneCallFinished to classify the ended call. clear() resets that state between calls.
 */
package me.sync.callerid

import android.os.Handler
import android.os.Looper
import java.io.Closeable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch
import me.sync.admob.sdk.ActiveCallWatcher
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.admob.sdk.watchActiveCallEvents
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.isDeviceContact
import me.sync.callerid.sdk.settings.CidSettingsRepository

internal class CallStateManager @Inject constructor(
    private val simCardManager: SimCardManager,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val telephonyHelper: TelephonyHelper,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    internal val incomingCallController: ConfigurableMarker,
    private val outgoingCallController: OutgoingCallController,
    private val afterCallController: AfterCallController,
    private val settingsRepository: CidSettingsRepository,
    private val appSettingsRepository: SdkSettingsRepository,
    private val callerInfoLoader: CallerInfoLoader,
    private val isRegisteredUseCase: IsRegisteredUseCase,
    internal val deviceContactRepository: CidDeviceContactRepository,
    private val blocker: CidBlocker,
    private val adLoader: ICompositeAdLoader,
    sdkActiveCallWatcher: SdkActiveCallWatcher,
) : Marker, Closeable {

    /**
     * Per-call work (saving, blocking, showing overlays) launches on reusableScope, which clear()
     * clears; the after-call task launches on callerIdScope, which clear() does not touch.
     */
    private val reusableScope = ReusableCallerIdScope.create()
    private val callerIdScope = CallerIdScope.create()

    private val eventNotifier: CallEventNotifier = CallEventNotifier(CallEventLogger(), checkPermissionUseCase)
    private val activeCallWatcher: ActiveCallWatcher = watchActiveCallEvents(adLoader)
    private val activeCallEvents = CallerIdWatcherFactory.create(sdkActiveCallWatcher)

    /**
     * Volatile because saveCallInfo writes it from the IO context, outside the synchronized
     * callbacks, while onIncomingCallAnswered and onPhoneCallFinished read it on the caller's
     * thread.
     */
    @Volatile
    private var callInfo: CallInfo? = null
    /**
     * Set only by onIncomingCallAnswered; at hang-up an incoming call that was never answered is
     * classed as MISSED.
     */
    private var answered: Boolean = false
    /**
     * Passed to outgoingCallController.show, set at hang-up and reset by clear().
     */
    internal var finished: Boolean = false
    /**
     * Set by the blocker's end-call lambda; when true, onPhoneCallFinished stops after notifying
     * and opens no after-call screen.
     */
    private var isInterrupted: Boolean = false

    /**
     * Used only for the outgoing overlay's hide timeout, so removeCallbacksAndMessages(null) at
     * hang-up drops any pending hide.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Converted to 10000 ms for postDelayed.
     */
    private val timeoutDuration = 10.seconds


    @Synchronized
    override fun onIncomingCall(phoneNumber: String?, subscriptionId: Int?, source: CallSource?) {
        Debug.Log.v("CallStateManager","onIncomingCall: $phoneNumber :: $subscriptionId")

        // The incoming path also requires the incoming setting and all permissions, which the
        // outgoing path does not check.
        val isIncomingEnabled = settingsRepository.incomingCallEnabled
        val isAllGranted = checkPermissionUseCase.hasAllPermissions()
        val isAuthorized = isPhoneNumberAllowed(phoneNumber)
        val isPhoneNull = phoneNumber.isNullOrBlank()

        if (!isIncomingEnabled || !isAllGranted || !isAuthorized || isPhoneNull) {
            Debug.Log.w(
                "CallStateManager", "onIncomingCall: error:" +
                        " isIncomingEnabled :${isIncomingEnabled}" +
                        " isAllGranted :${isAllGranted}" +
                        " isAuthorized :${isAuthorized}" +
                        " isPhoneNull :${isPhoneNull}" +
                        " "
            )
            return
        }

        // Non-null here because the guard above returned on a null or blank number.
        callerInfoLoader.trackCall(phoneNumber!!, CallType.Incoming)

        eventNotifier.onIncomingCall(phoneNumber)
        activeCallWatcher.onIncomingCall(phoneNumber)
        activeCallEvents.onIncomingCall(phoneNumber)

        // The record is saved before the blocker runs, so callInfo is already set if the call is
        // ended or shown.
        reusableScope.launch {
            withIoContext {
                saveCallInfo(
                    ErrorLogger.newUuid(),
                    phoneNumber,
                    CallHistoryType.INCOMING,
                    subscriptionId,
                )
            }

            withMainContext {
                Debug.Log.v("CallStateManager", "blocker.block")
                // The first lambda ends the call and stores the result in isInterrupted,
                // destroying the ad loader on success because no after-call screen follows an
                // interrupted call; the other two lambdas both show the incoming UI.
                blocker.block(
                    phoneNumber,
                    false,
                    {
                        val endResult = telephonyHelper.endCall()
                        Debug.Log.v("CallStateManager", "isInterrupted: $endResult")
                        isInterrupted = endResult
                        if (endResult) adLoader.destroy()
                        endResult
                    },
                    { showIncomingCall(phoneNumber, source) },
                    { showIncomingCall(phoneNumber, source) },
                )
            }
        }
    }

    private fun showIncomingCall(phoneNumber: String, source: CallSource?) {
        Debug.Log.v("CallStateManager", "onIncomingCall: showIncomingCall")
        // Launches a separate coroutine, so the blocker's callback returns without waiting for the
        // UI work.
        reusableScope.launch {
            showIncomingCallCoroutine(phoneNumber, source)
        }
    }

    @Synchronized
    override fun onOutgoingCall(phoneNumber: String?, subscriptionId: Int?, source: CallSource?) {
        Debug.Log.v("CallStateManager","onOutgoingCall: $phoneNumber :: $subscriptionId")
        // The allowed check rejects null or empty numbers; the next line also rejects
        // whitespace-only ones such as "  ".
        if (!isPhoneNumberAllowed(phoneNumber)) return
        if (phoneNumber.isNullOrBlank()) return

        callerInfoLoader.trackCall(phoneNumber, CallType.Outgoing)

        eventNotifier.onOutgoingCall(phoneNumber)
        activeCallWatcher.onOutgoingCall(phoneNumber)
        activeCallEvents.onOutgoingCall(phoneNumber)

        reusableScope.launch {
            withIoContext {
                saveCallInfo(
                    ErrorLogger.newUuid(),
                    phoneNumber,
                    CallHistoryType.OUTGOING,
                    subscriptionId,
                )
            }

            // The contact lookup runs after the save and off the main thread, and its result is
            // handed to the overlay.
            val isDeviceContact = withIoContext {
                deviceContactRepository.isDeviceContact(phoneNumber)
            }
            withMainContext {
                showOutgoingCall(phoneNumber, source, isDeviceContact)
            }
        }
    }

    @Synchronized
    override fun close() {
        Debug.Log.v("CallStateManager","close")
        clear()
    }

    /**
     * Shows the outgoing overlay and schedules its hide 10 seconds later, unless hang-up removes
     * the pending callback first.
     */
    private fun showOutgoingCall(
        phoneNumber: String,
        source: CallSource?,
        isDeviceContact: Boolean
    ) {
        Debug.Log.v("CallStateManager","showOutgoingCall: $phoneNumber")
        outgoingCallController.show(phoneNumber, source, isDeviceContact, finished)

        handler.postDelayed({
            Debug.Log.v("CallStateManager","showOutgoingCall: hide by timeout: $phoneNumber")
            outgoingCallController.hide()
        }, timeoutDuration.inWholeMilliseconds)
    }

    @Synchronized
    override fun onIncomingCallAnswered(phoneNumber: String?, subscriptionId: Int?) {
        Debug.Log.v("CallStateManager","onIncomingCallAnswered")
        if (!isPhoneNumberAllowed(phoneNumber)) return

        eventNotifier.onIncomingCallAnswered(phoneNumber!!)
        activeCallWatcher.onIncomingCallAnswered(phoneNumber)
        activeCallEvents.onIncomingCallAnswered(phoneNumber)

        // Both overlays are hidden on answer, whichever direction the call had.
        incomingCallController.hide()
        outgoingCallController.hide()

        answered = true


        // Saves a record when none exists, for example after the incoming callback was filtered
        // out. The save is launched asynchronously, so a hang-up arriving first can still see
        // callInfo null and take the else branch below.
        if (callInfo == null) {
            reusableScope.launch { saveIncomingCall(phoneNumber, subscriptionId) }
        }
    }

    private suspend fun saveIncomingCall(phoneNumber: String, subscriptionId: Int?) {
        withIoContext {
            saveCallInfo(ErrorLogger.newUuid(), phoneNumber, CallHistoryType.INCOMING, subscriptionId)
        }
    }

    @Synchronized
    override fun onPhoneCallFinished(
        phoneNumber: String?,
        isIncoming: Boolean,
        subscriptionId: Int?,
        source: CallSource?,
        shouldOpenAfterCall: Boolean
    ) {
        Debug.Log.v("CallStateManager","onPhoneCallFinished: $phoneNumber : $isIncoming :: $subscriptionId")

        // These steps run before the allowed check, so overlays and the timeout are cleared even
        // for filtered numbers.
        finished = true

        handler.removeCallbacksAndMessages(null)

        incomingCallController.hide()
        outgoingCallController.hide()


        if (!isPhoneNumberAllowed(phoneNumber)) return

        eventNotifier.onPhoneCallFinished(phoneNumber!!, isIncoming)
        activeCallWatcher.onPhoneCallFinished(phoneNumber, isIncoming)
        activeCallEvents.onPhoneCallFinished(phoneNumber, isIncoming)

        // An interrupted call gets no duration update and no after-call screen.
        if (isInterrupted) {
            Debug.Log.v("CallStateManager",
                buildString {
                    append("onPhoneCallFinished:")
                    append("isCallInterrupted: ")
                    append(isInterrupted)
                    append(": ")
                    append(isIncoming)
                    append(" :: ")
                    append(subscriptionId)
                }
            )
            return
        }

        var callInfo = this.callInfo
        // isIncoming true with answered false gives missed; an outgoing call is never missed.
        val missed = isIncoming && !answered
        if (callInfo != null) {
            val uuid = callInfo.uuid


            // Duration is whole seconds since the recorded callDate, e.g. callDate 1_000_000 and
            // now 1_045_500 give 45_500 ms, which becomes 45.
            callInfo = callInfo.copy(
                duration = toSeconds(System.currentTimeMillis() - callInfo.callDate),
            )
            if (missed) callInfo = callInfo.copy(callType = CallHistoryType.MISSED)

            // This branch only opens the after-call screen, passing the saved uuid and callDate
            // and the possibly MISSED type.
            val saveCallInfoTask: suspend () -> Unit = {
                withMainContext {
                    if (shouldOpenAfterCall) {
                        openAfterCall(
                            uuid,
                            phoneNumber,
                            source,
                            callInfo.callType,
                            callInfo.callDate
                        )
                    }
                }
            }

            val scope = callerIdScope
            scope.launch { saveCallInfoTask() }
        } else {
            // With no earlier record, a new uuid and record are created and the after-call screen
            // gets the current time; this branch never reports MISSED.
            val uuid = ErrorLogger.newUuid()
            val saveCallInfoTask: suspend () -> Unit = {
                withIoContext {
                    saveCallInfo(
                        uuid,
                        phoneNumber,
                        if (isIncoming) CallHistoryType.INCOMING else CallHistoryType.OUTGOING,
                        subscriptionId,
                    )
                }

                withMainContext {
                    if (shouldOpenAfterCall) {
                        openAfterCall(
                            uuid,
                            phoneNumber,
                            source,
                            if (isIncoming) CallHistoryType.INCOMING else CallHistoryType.OUTGOING,
                            System.currentTimeMillis()
                        )
                    }
                }
            }

            val scope = callerIdScope
            scope.launch { saveCallInfoTask() }
        }
    }

    private fun openAfterCall(
        uuid: String,
        phoneNumber: String,
        source: CallSource?,
        callType: CallHistoryType,
        callDate: Long
    ) {
        Debug.Log.v("CallStateManager", "onPhoneCallFinished: openAfterCall")
        Debug.Log.v("CallStateManager", "openAfterCall")
        // The ad loader is released when the after-call screen is not shown
        if (!afterCallController.openAfterCall(uuid, phoneNumber, source, callType, callDate)) {
            adLoader.destroy()
        }
    }

    /**
     * Builds a CallInfo with duration 0 and the current time as callDate and keeps it only in the
     * callInfo field. It runs on the IO context in every caller.
     */
    internal fun saveCallInfo(
        uuid: String,
        phoneNumber: String,
        callType: CallHistoryType,
        subscriptionId: Int?,
    ) {
        // Null when no SIM matches the subscription or the SIM reports no number; otherwise it is
        // the normalized own number.
        val myPhone =
            simCardManager.getSimCardBySubscriptionId(subscriptionId)?.number
                ?.let { number -> phoneNumberHelper.normalizeNumber(number) }

        val formattedPhone = phoneNumberHelper.formatNumber(phoneNumber)
        val normalizedPhone = phoneNumberHelper.normalizeNumber(phoneNumber)

        Debug.Log.v(
            "Phone",
            "getCallInfo:$phoneNumber normalized: $normalizedPhone formatted: $formattedPhone"
        )

        val callInfo = CallInfo(
            "",
            uuid,
            phoneNumber,
            formattedPhone,
            normalizedPhone,
            0,
            System.currentTimeMillis(),
            callType,
            "",
            "",
            false,
            subscriptionId,
            myPhone,
            false,
        )

        this.callInfo = callInfo
    }

    /**
     * Truncates toward zero, so 45_999 ms gives 45.
     */
    private fun toSeconds(millis: Long): Int = TimeUnit.MILLISECONDS.toSeconds(millis).toInt()

    /**
     * Allowed when the number is non-empty and any one of registration, caller id or blocking is
     * enabled. A whitespace-only number passes here, so callers that need a real number also test
     * for blank.
     */
    private fun isPhoneNumberAllowed(phoneNumber: String?): Boolean {
        return !phoneNumber.isNullOrEmpty() &&
                (isRegisteredUseCase.isRegistered()
                        || appSettingsRepository.isCallerIdEnabled()
                        || appSettingsRepository.isBlockEnabled())
    }

    /**
     * Resets the per-call flags and the saved record and clears reusableScope, so the next call
     * starts with callInfo null and answered false.
     */
    @Synchronized
    override fun clear() {
        Debug.Log.v("CallStateManager","clear")
        reusableScope.clear()
        callInfo = null
        answered = false
        finished = false
        isInterrupted = false
    }
}
