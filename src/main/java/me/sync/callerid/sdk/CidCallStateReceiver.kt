/*
 * Handles call-state intents by injecting its dependencies, then letting the PhoneNumberHelper
 * base class detect the phone number and start the call-state service. Phone numbers are shared
 * through the injected CallStateStore: the call screening and notification listener values are
 * read from it, and the number found here is written back to it. Service start is skipped when the
 * spam blocker is hidden or disabled. Once the service starts, ads are preloaded after a consent
 * update; if the foreground start fails, the ad loader is destroyed and diagnostics are logged.
 */
package me.sync.callerid.sdk

import android.content.Context
import android.content.Intent
import android.os.Build
import com.hoc081098.flowext.flowFromSuspend
import javax.inject.Inject
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.launchIn
import me.sync.admob.sdk.ICompositeAdLoader
import me.sync.callerid.ActivityHooks
import me.sync.callerid.CallDirection
import me.sync.callerid.CallStateStore
import me.sync.callerid.CheckPermissionUseCase
import me.sync.callerid.ConsentUpdateUseCase
import me.sync.callerid.DisableSpamBlockerRepository
import me.sync.callerid.PhoneNumberHelper
import me.sync.callerid.PrivacySettingsRepository
import me.sync.callerid.SdkSettingsRepository
import me.sync.callerid.StateController
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.doOnNext

class CidCallStateReceiver : PhoneNumberHelper() {

    companion object {

        /**
         * Builds an explicit intent addressed to this class, carrying the call direction and
         * number as extras under a custom on-screen-call action.
         */
        fun getOnScreenCallIntent(
            context: Context,
            direction: CallDirection,
            phoneNumber: String,
        ): Intent = Intent(context, CidCallStateReceiver::class.java).apply {
            action = "android.intent.action.ACTION_ON_SCREEN_CALL"
            putExtra("EXTRA_ON_SCREEN_CALL_DIRECTION", direction)
            putExtra("EXTRA_ON_SCREEN_CALL_PHONE_NUMBER", phoneNumber)
        }

    }

    /**
     * All injected fields are lateinit and only filled inside onReceive, so reading any of them
     * before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var phoneCallState: CallStateStore
    @Inject
    internal lateinit var privacySettingsRepository: PrivacySettingsRepository
    @Inject
    internal lateinit var checkPermissionUseCase: CheckPermissionUseCase
    @Inject
    lateinit var internalSettingsRepository: SdkSettingsRepository
    @Inject
    lateinit var disableSpamBlockerRepository: DisableSpamBlockerRepository
    @Inject
    lateinit var compositeAdLoader: ICompositeAdLoader
    @Inject
    lateinit var hideSpamBlockerRepository: StateController
    @Inject
    lateinit var updateConsentBeforePreloadUseCase: ConsentUpdateUseCase

    /**
     * Ads off gives false; with ads on, outgoing calls always give true and incoming calls give
     * true only when the blocker does not block the number. For example, an incoming number that
     * the blocker would block yields false, so no preload happens.
     */
    internal suspend fun shouldPreloadAds(detectedPhoneNumber: String?, isIncoming: Boolean): Boolean {
        return if (!internalSettingsRepository.shouldDisplayAds()) {
            Debug.Log.v("CidCallStateReceiver", "shouldPreloadAds: ads disabled")
            false
        } else if (!isIncoming) {
            true
        } else {
            // A null number is passed to the blocker as an empty string.
            !blocker.shouldBlock(detectedPhoneNumber.orEmpty(), false)
        }
    }


    @Inject
    lateinit var blocker: CidBlocker

    private fun isSpamBlockerDisabled(): Boolean =
        disableSpamBlockerRepository.isEnabled()

    private fun isSpamBlockerHidden(): Boolean =
        hideSpamBlockerRepository.isSpamBlockerHidden()

    /**
     * Reads a number that another component stored in the shared CallStateStore, and logs it.
     */
    override fun getPhoneFromCallScreeningService(): String? {
        return phoneCallState.phoneFromCallScreeningService.also {
            Debug.Log.v("CidCallStateReceiver", "getPhoneFromCallScreeningService: $it")
        }
    }

    override fun getPhoneFromNotificationListenerService(): String? {
        return phoneCallState.phoneFromNotificationListenerService.also {
            Debug.Log.v("CidCallStateReceiver", "getPhoneFromNotificationListenerService: $it")
        }
    }

    override fun isCallerIdEnabled(): Boolean =
        privacySettingsRepository.isCallerIdEnabled

    /**
     * Stores the number detected here so that other readers of the CallStateStore see it.
     */
    override fun onDetectedPhoneNumber(phone: String?){
        phoneCallState.phoneFromPhoneStateReceiver = phone
    }

    /**
     * Only logs the detected number, the state extra, the SDK level and the two permission checks.
     */
    override fun onForegroundServiceStartFailed(intent: Intent) {
        super.onForegroundServiceStartFailed(intent)

        val detected = getDetectedPhone(intent)
        val state = intent.getStringExtra("state")
        Debug.Log.v("CidCallStateReceiver", "onForegroundServiceStartFailed:  detected: $detected : $state")

        val hasCallScreeningRole = checkPermissionUseCase.isCallScreeningRoleHeld()
        val hasDrawOnTop = checkPermissionUseCase.isOverlayAllowed()

        Debug.Log.d(
            "CALLER_ID",
            "onForegroundServiceStartFailed: version: ${Build.VERSION.SDK_INT} hasCallScreeningRole: $hasCallScreeningRole :: " +
                    "hasDrawOnTop : $hasDrawOnTop :: " +
                    "state : $state"
        )
    }

    @Suppress("CognitiveComplexMethod")
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent returns before injection, so nothing is initialized or delegated.
        if (intent == null) return

        // Injection has to come before super.onReceive, because the overrides below may be reached
        // from it and they read the lateinit fields.
        ActivityHooks.injector.inject(this)

        super.onReceive(context, intent)
    }

    override fun startCallStateService(
        context: Context,
        detectedPhoneNumber: String?,
        isIncoming: Boolean,
        intent: Intent
    ) {
        // Either the hidden check or the disabled check returns before startService, so neither
        // the service nor any ad preload starts.
        if (isSpamBlockerHidden()) {
            Debug.Log.v("CidCallStateReceiver", "startCallStateService::spam blocker hidden")
            return
        }

        if (isSpamBlockerDisabled()) {
            Debug.Log.v("CidCallStateReceiver", "startCallStateService::spam blocker disabled")
            return
        }

        // The first lambda handles a started service; the second handles a failed foreground
        // start, releasing ad resources before logging.
        PhoneNumberHelper.startService(
            context,
            detectedPhoneNumber,
            false,
            this::isCallerIdEnabled,
            {
                // Closes any after-call screen left open before the new call proceeds.
                CidAfterCallActivity.sendDestroy(context)

                flowFromSuspend {
                    shouldPreloadAds(detectedPhoneNumber, isIncoming)
                }
                    .flatMapConcat { shouldPreload ->
                        Debug.Log.v("CidCallStateReceiver", "startCallStateService::shouldPreload: $shouldPreload")
                        if (shouldPreload) {
                            // Preloading waits for the consent update flow; each value it emits
                            // triggers one preload call.
                            updateConsentBeforePreloadUseCase.updateContent()
                                .doOnNext {
                                    Debug.Log.v("CidCallStateReceiver", "startCallStateService::updateConsentInfo: DONE -> preload")
                                    compositeAdLoader.preload()
                                }
                        } else {
                            // When no preload is wanted, an empty flow completes without touching
                            // the ad loader.
                            emptyFlow()
                        }
                    }
                    .launchIn(scope)
            },
            {
                compositeAdLoader.destroy()
                onForegroundServiceStartFailed(intent)
            }
        )
    }

    /**
     * A scope is created for each receiver instance, and the preload pipeline is collected in it.
     */
    internal val scope = CallerIdScope.create()
}
