/*
 * Screens calls for a call-screening service on API 29 and above. Incoming calls get an
 * asynchronous block check through the blocker, which ends in either a reject response or a
 * default allow response. Other calls, calls seen while the disable setting reports true, and
 * exceptions in the synchronous part are allowed at once. The allow path records the handle number
 * in the call state store and, unless the spam blocker is hidden, starts the caller-id service for
 * it. One screening job is kept: each incoming call replaces it, and onDestroy cancels it.
 */
package me.sync.callerid

import android.content.Context
import android.os.Build
import android.telecom.Call
import android.telecom.CallScreeningService

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.sdk.CidBlocker

@Singleton
class CallScreeningDelegate @Inject constructor(
    @ApplicationContext internal val context: Context,
    private val phoneCallState: CallStateStore,
    internal val blocker: CidBlocker,
    internal val compositeAdLoader: ICompositeAdLoader,
    private val updateConsentUseCase: ConsentUpdateUseCase,
    private val hideSpamBlockerRepository: StateController,
    private val disableSpamBlockerRepository: DisableSpamBlockerRepository,
) : CallScreeningHandler {

    /**
     * Holds the block check for the latest incoming call, so that a newer incoming call or
     * onDestroy can cancel it before it responds.
     */
    private var screeningJob: Job? = null
    internal val callerIdScope = CallerIdScope.create()

    override fun onCreate(service: ServiceInstance) {
        super.onCreate(service)
    }

    override fun onCreate() {
        Debug.Log.v("CallScreeningServiceDelegate", "onCreate")
    }

    override fun onDestroy() {
        Debug.Log.v("CallScreeningServiceDelegate", "onDestroy")
        screeningJob?.cancel()
    }

    override fun onScreenCall(
        details: Call.Details,
        respondToCall: (Call.Details, CallScreeningService.CallResponse) -> Unit
    ) {
        // Below API 29 the method returns without invoking respondToCall.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }
        try {
            Debug.Log.d(
                "CallScreeningServiceDelegate",
                "onScreenCall::${if (Debug.isDebug) ObjectDumper.toString(details) else ""}"
            )

            // When this reports true, no block check runs and the call is allowed straight away.
            if (disableSpamBlockerRepository.isEnabled()) {
                Debug.Log.d("CallScreeningServiceDelegate", "onScreenCall::spam blocker disabled")
                this.respondToCall(details, respondToCall)
                return
            }

            // May be null; the block check then receives an empty string.
            val handleNumber = details.getHandleNumber()
            if (details.getDirection() == CallDirection.INCOMING) {
                // Only one check stays in flight; cancelling the previous job stops it from
                // sending its response.
                screeningJob?.cancel()
                screeningJob = callerIdScope.launch {
                    // The block check runs asynchronously; respondToCall is invoked exactly once
                    // per path, either reject or allow. The host's rules are asked for every
                    // incoming call.
                    if (blocker.shouldBlock(handleNumber.orEmpty(), true)) {
                        rejectCall(details, respondToCall)
                        return@launch
                    }
                    this@CallScreeningDelegate.respondToCall(details, respondToCall)
                }
            } else {
                Debug.Log.v("CallScreeningServiceDelegate", "onScreenCall")

                this.respondToCall(details, respondToCall)
            }
        } catch (e: Exception) {
            // Any exception thrown before or while launching the job falls back to allowing the
            // call. Exceptions inside the launched coroutine are not caught here.
            this.respondToCall(details, respondToCall)
            Debug.Log.e("CallScreeningServiceDelegate", "onScreenCall", e)
        }
    }

    fun rejectCall(
        details: Call.Details,
        respondToCall: (Call.Details, CallScreeningService.CallResponse) -> Unit
    ) {
        Debug.Log.v("CallScreeningServiceDelegate", "onScreenCall : reject call")
        // Disallows and rejects the call without a notification, but still keeps it in the call
        // log.
        val response = CallScreeningService.CallResponse.Builder()
            .setDisallowCall(true)
            .setRejectCall(true)
            .setSkipNotification(true)
            .setSkipCallLog(false)
            .build()
        respondToCall.invoke(details, response)
    }

    fun respondToCall(
        details: Call.Details,
        respondToCall: (Call.Details, CallScreeningService.CallResponse) -> Unit
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val number = details.getHandleNumber()
            val direction = details.getDirection()

            if (number != null) {
                Debug.Log.v("CallScreeningServiceDelegate", "onScreenCall::startService::$number::$direction")

                phoneCallState.phoneFromCallScreeningService = number

                if (hideSpamBlockerRepository.isSpamBlockerHidden()) {
                    Debug.Log.v("CallScreeningServiceDelegate", "startService::spam blocker hidden")
                } else {
                    // The outgoing flag is true only for outgoing calls. The service also gets a
                    // consent-update action and a failure handler, both bound to this delegate.
                    PhoneNumberHelper.startService(
                        context,
                        number,
                        direction == CallDirection.OUTGOING,
                        null,
                        UpdateConsentInfoAction(this, updateConsentUseCase),
                        StartServiceOnFailure(this)
                    )
                }
            }
        }

        // This runs on every path, so a null handle number, or any call below API 29, also
        // overwrites the stored number.
        phoneCallState.phoneFromCallScreeningService = details.getHandleNumber()

        Debug.Log.v("CallScreeningServiceDelegate", "onScreenCall : respond to call")
        // A builder with no flags set gives a response that lets the call through.
        val response = CallScreeningService.CallResponse.Builder().build()
        respondToCall(details, response)
    }
}
