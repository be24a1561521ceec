/*
 * Decides how the setup activity ends when the user cancels it: either an interstitial ad is shown
 * first, or the activity finishes right away with a canceled result. Ads are skipped in limited
 * mode or when the ad delegate is disabled, and preloading uses the same two checks. For close,
 * back and deny cancels, when the confirmation controller is ready, the permissions screen is
 * shown and the ad-or-finish step is deferred to the controller's callback. The ad delegate has
 * reloading turned off on creation and is destroyed together with this delegate.
 */
package me.sync.callerid

import android.os.Bundle
import javax.inject.Inject
import me.sync.admob.ads.interstitial.InterstitialAdDelegate
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep

internal class CidSetupInterstitialDelegate @Inject constructor(
    private val adDelegate: InterstitialAdDelegate,
    private val settingsRepository: SdkSettingsRepository,
    private val closeConfirmationDelegate: SetupFlowController,
    private val analyticsTracker: AnalyticsTracker,
) : SetupDelegate {

    override fun onSetupCreated(
        activity: CidSetupActivity,
        savedInstanceState: Bundle?
    ) {
        adDelegate.setReload(false)
    }

    override fun preloadAd() {
        Debug.Log.v("CidSetupInterstitialDelegate", "ads disabled ${settingsRepository.isLimitedMode()}")

        // Limited mode is checked first, so no ad is loaded in that mode, whatever the ad delegate
        // reports.
        if (settingsRepository.isLimitedMode()) {
            return
        }

        if (!adDelegate.isEnabled()) {
            return
        }

        adDelegate.load()
    }

    fun showAdOrFinish(activity: CidSetupActivity) {
        // These are the same conditions that stop preloadAd, so the activity finishes directly
        // whenever no ad could have been loaded.
        if (settingsRepository.isLimitedMode() || !adDelegate.isEnabled()) {
            setResultCanceledAndFinish(activity)
        } else {
            adDelegate.showAd(
                activity,
                SetupAdShownAction(this, activity),
                SetupInterstitialDoneHandler(this, activity)
            )
        }
    }

    override fun onDestroy() {
        adDelegate.destroy()
    }

    override fun shouldAutomaticallyFinish(
        activity: CidSetupActivity,
        canceledWhen: CidSetupCanceledWhenStep
    ) : Boolean {

        Debug.Log.v("SETUP", "shouldAutomaticallyFinish canceledWhen $canceledWhen")

        when (canceledWhen) {
            CidSetupCanceledWhenStep.AskBasePermission,
            CidSetupCanceledWhenStep.AskBasePermissionSettingsDialog,
            CidSetupCanceledWhenStep.CallScreeningRoleRequest,
            CidSetupCanceledWhenStep.NotificationAccess,
            CidSetupCanceledWhenStep.DrawOnTopPermission,
            CidSetupCanceledWhenStep.AutoStartPermission,
            CidSetupCanceledWhenStep.SpecialPermission,
            CidSetupCanceledWhenStep.CloseClick,
            CidSetupCanceledWhenStep.BackPressed,
            CidSetupCanceledWhenStep.DenyClicked
                -> {
                // When the controller is not ready, every listed step skips the confirmation and
                // goes straight to the ad or finish.
                if (closeConfirmationDelegate.isReady()) {
                    Debug.Log.v("SETUP", "shouldShowConfirmDialog canceledWhen $canceledWhen")
                    when (canceledWhen) {
                        CidSetupCanceledWhenStep.AskBasePermission,
                        CidSetupCanceledWhenStep.AskBasePermissionSettingsDialog,
                        CidSetupCanceledWhenStep.CallScreeningRoleRequest,
                        CidSetupCanceledWhenStep.NotificationAccess,
                        CidSetupCanceledWhenStep.DrawOnTopPermission,
                        CidSetupCanceledWhenStep.AutoStartPermission,
                        CidSetupCanceledWhenStep.SpecialPermission,
                        CidSetupCanceledWhenStep.Register,
                        CidSetupCanceledWhenStep.MainSetupDialog,
                        CidSetupCanceledWhenStep.MainConsentSetupDialog
                        -> {
                            showAdOrFinish(activity)
                        }

                        CidSetupCanceledWhenStep.CloseClick,
                        CidSetupCanceledWhenStep.BackPressed,
                        CidSetupCanceledWhenStep.DenyClicked ->
                        {
                            // Moves the activity back to its permissions screen before the
                            // confirmation starts.
                            activity.showPermissionsScreen()

                            // The ad-or-finish step runs only when the controller invokes this
                            // last lambda, not at this point.
                            closeConfirmationDelegate.start(
                                activity,
                                NoOpUnitAction,
                                {
                                    showAdOrFinish(activity)
                                }
                            )
                        }
                    }
                } else {
                    showAdOrFinish(activity)
                }
            }

            // Register and the two main setup dialogs never go through the confirmation
            // controller.
            CidSetupCanceledWhenStep.MainConsentSetupDialog,
            CidSetupCanceledWhenStep.MainSetupDialog,
            CidSetupCanceledWhenStep.Register
                -> {
                showAdOrFinish(activity)
            }
        }

        // Every step is handled here, so true is returned in all cases.
        return true
    }

    fun setResultCanceledAndFinish(
        activity: CidSetupActivity,
    ) {
        // This guard stops a second call from logging the cancel event and setting the result
        // again once the activity is already finishing.
        if (activity.isFinishing) {
            Debug.Log.v("CidSetupInterstitialDelegate", "setResultCanceledAndFinish: skip")
            return
        }

        // The analytics event is recorded before the result is set and the activity finishes.
        analyticsTracker.putValues("setup_flow_canceled", null)
        activity.onResultCanceled()
        activity.finish()
    }
}
