/*
 * Specializes the shared permission delegate for the one-page setup screen. It passes every
 * dependency to the base class and keeps the checker, draw-on-top delegate and settings for its
 * own overrides. A draw-on-top request either opens the overlay prompt or, when asked not to,
 * cancels a transparent setup host or falls back to the privacy policy screen. The
 * special-permission and autostart hooks act only when their step is available: they remove the
 * permissions screen, store the skip and re-run verification. onResume recomputes the
 * privacy-policy flag from the host fragment's stored acceptance.
 */
package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidSetupCanceledWhenStep

internal class OnePagePermissionDelegate @Inject constructor(
    topSpammersManager: SpamBlockerHolder,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    notificationPermissionWatcher: BooleanEventFlow,
    phoneStateWatcher: CallerIdManager,
    callScreeningRoleDelegate: CallScreeningRoleManager,
    private val drawOnTopDelegate: DrawOnTopPermissionDelegate,
    notificationsAccessDelegate: NotificationListenerPermissionDelegate,
    private val appSettingsPreference: SdkSettingsRepository,
    sdkInternalSettingsRepository: SdkSettingsRepository,
    popupActivityController: CidSetupPopupActivityController,
    simCardManager: SimCardManager,
    analyticsTracker: AnalyticsTracker,
    isRegisteredUseCase: IsRegisteredUseCase,
    notificationListenerConfig: CidNotificationListenerConfig,
    ) : PermissionDelegate(
    topSpammersManager = topSpammersManager,
    checkPermissionUseCase = checkPermissionUseCase,
    notificationPermissionWatcher = notificationPermissionWatcher,
    phoneStateWatcher = phoneStateWatcher,
    callScreeningRoleDelegate = callScreeningRoleDelegate,
    drawOnTopDelegate = drawOnTopDelegate,
    notificationsAccessDelegate = notificationsAccessDelegate,
    appSettingsPreference = appSettingsPreference,
    sdkInternalSettingsRepository = sdkInternalSettingsRepository,
    popupActivityController = popupActivityController,
    simCardManager = simCardManager,
    analyticsTracker = analyticsTracker,
    isRegisteredUseCase = isRegisteredUseCase,
    notificationListenerConfig = notificationListenerConfig,
) {

    private val tag = "OnePagePermissionDelegate"

    /**
     * Set while the privacy policy screen is asked for; onResume resets it from the stored
     * acceptance.
     */
    private var isPrivacyPolicyRequested = false

    // Returns the same instance that was handed to the base class, so base logic and these
    // overrides share one draw-on-top delegate.
    override fun getDrawOnTopDelegate(): DrawOnTopPermissionDelegate = drawOnTopDelegate

    override fun showDrawOnTopPermissionScreen(doNotRequestOnResume: Boolean) {
        Debug.Log.v(tag, "request: onShowDrawOnTopPermissionScreen")
        // False asks for the overlay permission on the current fragment; true never asks and takes
        // one of the two fallbacks below.
        if (!doNotRequestOnResume) {
            drawOnTopDelegate.askOverlayPermission(getFragmentOrThrow())
        } else {
            val host = view
            // With a transparent setup host, setup is cancelled at the draw-on-top step and the
            // privacy policy path is skipped entirely.
            if (host is CallerIdSetupTransparentFragment) {
                host.cancelSetup(CidSetupCanceledWhenStep.DrawOnTopPermission)
                return
            }
            // The flag is raised before the view check, so it stays true even if the next line
            // throws; the next onResume overwrites it anyway.
            isPrivacyPolicyRequested = true
            Debug.Log.v("PermissionDelegate", "request: onShowPrivacyPolicy")
            // Reads the base view again, so a null view here ends in IllegalStateException rather
            // than a silent no-op.
            val view = view ?: throw IllegalStateException("View isn't bounded")
            view.showPrivacyPolicyScreen()
        }
    }

    // The host activity must implement HostComponent, otherwise the cast below throws
    // ClassCastException.
    override fun showSpecialPermissionsScreen() {
        Debug.Log.v(tag, "request: onShowSpecialPermissionsScreen")
        // The screen is removed and the flow finishes only while the special-permissions step is
        // not done; otherwise the call does nothing.
        if (!checkPermissionUseCase.isPermissionEditorUnavailable()) {
            (getActivityOrThrow() as HostComponent).removePermissionsScreen()
            appSettingsPreference.setSpecialPermissionsSkipped()
            // Verification runs last, after the screen is removed and the skip is stored.
            requestVerifyPermissions()
        }
    }

    // The log text matches the special-permissions hook, so the two cannot be told apart by the
    // log alone.
    override fun showAutoStartScreen() {
        Debug.Log.v(tag, "request: onShowSpecialPermissionsScreen")
        // Mirrors showSpecialPermissionsScreen, but checks the autostart step and marks that one
        // instead.
        if (!checkPermissionUseCase.isAutoStartUnavailable()) {
            (getActivityOrThrow() as HostComponent).removePermissionsScreen()
            // Only the autostart skip is stored here; the special-permissions skip is left
            // unchanged.
            appSettingsPreference.setAutoStartSkipped()
            requestVerifyPermissions()
        }
    }

    override fun onResume() {
        super.onResume()
        // True only when the host is a BaseCallerIdSetupFragment whose repository reports the
        // policy not accepted; a different host or a null repository gives null == false, which is
        // false.
        isPrivacyPolicyRequested =
            (view as? BaseCallerIdSetupFragment)?.privacySettingsRepository?.isPrivacyPolicyAccepted() == false
    }

}
