package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidSetupCanceledWhenStep

internal class OnePagePermissionDelegate @Inject constructor(
    topSpammersManager: TopSpammersManager,
    checkPermissionUseCase: CheckPermissionUseCase,
    notificationPermissionWatcher: BooleanEventFlow,
    phoneStateWatcher: CallerIdManager,
    callScreeningRoleDelegate: CallScreeningRoleDelegate,
    private val drawOnTopDelegate: DrawOnTopDelegate,
    notificationsAccessDelegate: NotificationsAccessDelegate,
    appSettingsPreference: SdkSettingsRepository,
    sdkInternalSettingsRepository: SdkSettingsRepository,
    popupActivityController: CidSetupPopupActivityController,
    simCardManager: SimCardManager,
    analyticsTracker: AnalyticsTracker,
    isRegisteredUseCase: IsRegisteredUseCase,
    notificationListenerConfig: CidNotificationListenerConfig,
    ) : BasePermissionDelegate(
    topSpammersRepository = topSpammersManager,
    checkPermissionUseCase = checkPermissionUseCase,
    notificationPermissionRepository = notificationPermissionWatcher,
    phoneStateRepository = phoneStateWatcher,
    callScreeningRoleDelegate = callScreeningRoleDelegate,
    drawOnTopDelegate = drawOnTopDelegate,
    notificationsAccessDelegate = notificationsAccessDelegate,
    appSettings = appSettingsPreference,
    sdkInternalSettingsRepository = sdkInternalSettingsRepository,
    popupWindowPreferenceController = popupActivityController,
    simCardsManager = simCardManager,
    analyticsTracker = analyticsTracker,
    isRegisteredUseCase = isRegisteredUseCase,
    notificationsListenerConfig = notificationListenerConfig,
) {

    private val tag = "OnePagePermissionDelegate"

    override fun drawOnTopHandler(): DrawOnTopDelegate = drawOnTopDelegate

    // A false request asks for the draw-on-top permission. A true request either cancels setup,
    // when hosted by the transparent fragment, or opens the privacy policy screen.
    override fun onDrawOnTopRequest(request: Boolean) {
        Debug.Log.v(tag, "request: onShowDrawOnTopPermissionScreen")
        if (!request) {
            drawOnTopDelegate.requestPermission(getFragmentOrThrow())
        } else {
            val host = hostComponent
            // The transparent fragment host ends setup here and returns before the privacy policy
            // flag is touched.
            if (host is CallerIdSetupTransparentFragment) {
                host.onSetupCanceled(CidSetupCanceledWhenStep.DrawOnTopPermission)
                return
            }
            // The flag is set before the screen opens; onResume later resets it from the stored
            // acceptance.
            isPrivacyPolicyRequested = true
            Debug.Log.v("PermissionDelegate", "request: onShowPrivacyPolicy")
            // Throws if no view is bound, since the privacy policy screen needs one.
            val view = getView() ?: throw IllegalStateException("View isn't bounded")
            view.showPrivacyPolicyScreen()
        }
    }

    override fun showSpecialPermissions() {
        Debug.Log.v(tag, "request: onShowSpecialPermissionsScreen")
        // The screen is removed and the flow finishes only while the first permission is not
        // granted; otherwise the call does nothing.
        if (!isFirstPermissionGranted()) {
            (getActivityOrThrow() as HostComponent).removePermissionsScreen()
            permissionHelper.onGranted()
            onFinished()
        }
    }

    override fun showSpecialPermissionsAlternate() {
        Debug.Log.v(tag, "request: onShowSpecialPermissionsScreen")
        // Mirrors showSpecialPermissions, but checks the second permission and reports denial
        // instead of grant.
        if (!isSecondPermissionGranted()) {
            (getActivityOrThrow() as HostComponent).removePermissionsScreen()
            permissionHelper.onDenied()
            onFinished()
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume, so the flag stays set only while the privacy policy is still
        // unaccepted.
        isPrivacyPolicyRequested = !permissionHelper.isPrivacyPolicyAccepted()
    }

}
