/*
 * Runs the setup screen for a CidSetupActivity: on creation it records analytics, sets
 * orientation, optionally themes the window, and then either shows the setup fragment at once or,
 * for games, waits on consent or a main dialog before showing it. The activity is held in
 * setupActivity from onSetupActivityCreated until onDestroy, and most methods dereference it with
 * !!, so they may only run in that window. The screen-showing methods share permissionsJob: each
 * cancels the pending job and schedules a new call for when the target fragment resumes.
 * isInvisibleMode picks the fragment class and decides which overlay permission screens may be
 * requested. The setup config is read from the launching intent first, then from the providers in
 * setupConfigProvider.
 */
package me.sync.callerid

import android.content.Intent
import android.os.Bundle
import android.transition.Explode
import android.transition.Slide
import android.view.View
import android.view.Window
import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import javax.inject.Inject
import kotlinx.coroutines.Job
import me.sync.callerid.calls.common.addFragment
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.getFragment
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.calls.common.replaceFragment
import me.sync.callerid.calls.common.setFragment
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.whenResumed
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.calls.theme.scheme.CidColor
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.callerid.sdk.CidSetupConfig
import me.sync.callerid.sdk.isGame
import me.sync.callerid.sdk.toRegularSetupConfig
import me.sync.sdkcallerid.R

internal class SetupHandler @Inject constructor(
    val setupViewController: ISetupController,
    val privacySettingsRepository: PrivacySettingsRepository,
    val settingsRepository: SdkSettingsRepository,
    val setupConfigProvider: SetupConfigRepository,
    val setupLayout: SetupPresenter,
    val applicationType: CidApplicationType,
    val consentDelegate: CidConsentSetup,
    val analyticsTracker: AnalyticsTracker,
    val mainSetupDialogDelegate: AppInterface,
    val mainConsentDialogDelegate: AppInterface,
    val orientationManager: OrientationManager,
    val cidSetupPopupActivityController: CidSetupPopupActivityController,
) : CidSetupActivityDelegate {

    /**
     * Pending "run when the fragment resumes" work from the show methods; removePermissionsScreen
     * and showPermissionsScreen cancel and clear it so a queued overlay screen cannot appear after
     * the main screen is restored.
     */
    var permissionsJob: Job? = null

    var setupActivity: CidSetupActivity? = null

    /**
     * Saved state kept for the continue callbacks, which pass it to initFragment; it is set only
     * when the game's main dialog is already granted, otherwise it stays null and initFragment
     * adds a fresh fragment.
     */
    var savedBundle: Bundle? = null

    override fun onSetupActivityCreated(activity: CidSetupActivity, savedInstanceState: Bundle?) {

        setupActivity = activity

        // Analytics

        if (!settingsRepository.isPromoPending()) {
            analyticsTracker.putValues("setup_flow_started_first_time", null)
            settingsRepository.markSetupDone()
        }

        analyticsTracker.putValues("setup_flow_started", null)

        // Runs on every creation, after the pending check above has already read the settings.
        settingsRepository.clearSetupFlags()

        // Orientation is handled the same way in both modes: games use the orientation from
        // orientationManager when it has one and fall back to portrait, and every other type is
        // locked to portrait.
        if (isInvisibleMode) {
            if (applicationType.isGame()) {
                val orientation = orientationManager.orientation
                Debug.Log.v("CidSetupActivityDelegate", "setOrientation: $orientation")
                if (orientation != null) {
                    setupLayout.applyOrientation(activity, orientation)
                } else {
                    setupLayout.lockPortraitOrientation(activity)
                }
            } else {
                setupLayout.lockPortraitOrientation(activity)
            }
        } else {
            if (applicationType.isGame()) {
                val orientation = orientationManager.orientation
                Debug.Log.v("CidSetupActivityDelegate", "setOrientation: $orientation")
                if (orientation != null) {
                    setupLayout.applyOrientation(activity, orientation)
                } else {
                    setupLayout.lockPortraitOrientation(activity)
                }
            } else {
                setupLayout.lockPortraitOrientation(activity)
            }

            val window = activity.window
            // requestFeature must be called before any content is added to the window;
            // setContentView happens later in this method, so this block has to stay above it.
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            window.enterTransition = Slide()
            window.exitTransition = Explode()

            // Background colour precedence: the config's backgroundColor, then setupLayout's
            // colour when its applicationType is not CallerId, then the theme colour
            // "cid_theme_main_bg"; for example, with no config colour and a CallerId layout, the
            // theme colour is used.
            val mainBgColor =
                getSetupConfig()?.backgroundColor
                    ?: setupLayout.takeIf {
                        it.applicationType != CidApplicationType.CallerId
                    }?.getBackgroundColor()?.let { CidColor(it) }
                    ?: SdkTheme.instance.getColor(activity, "cid_theme_main_bg")

            mainBgColor.let { color ->
                val sdkTheme = SdkTheme.instance
                // The same colour is applied to the task description, the status bar (with a flag
                // saying whether the colour is light) and the navigation bar.
                activity.applyTaskDescription(sdkTheme.themeMode, color.color)
                activity.applyStatusBar(
                    color.color,
                    color.color.isLightColor()
                )
                activity.applyNavigationBar(color.color)
            }
        }

        // Only Game goes through the consent and dialog gating; every other type installs the
        // setup fragment right away.
        when (applicationType) {
            CidApplicationType.Game -> {
                // The layout supplies R.id.cid_container, which initFragment looks up, so it must
                // be set before any path reaches initFragment.
                activity.setContentView(R.layout.cid_fragment_activity)

                if (applicationType == CidApplicationType.Game &&
                    settingsRepository.getRemoteConfig().mainScreenUiMode == SetupFlowType.DirectToPermissions
                ) {
                    // In DirectToPermissions mode the fragment is created only from the consent
                    // callback.
                    consentDelegate.requestConsent {
                        initFragment(activity, savedInstanceState)
                    }
                } else if (mainSetupDialogDelegate.isEnabled()) {
                    // When the dialog is not yet granted, only the view event and reset() run here
                    // and no fragment is created; the flow continues through
                    // onMainSetupDialogContinue or ends through cancel/close.
                    if (mainSetupDialogDelegate.isEnabled() && !mainSetupDialogDelegate.isGranted()) {
                        analyticsTracker.putValues("sdk_onboarding_dialog_view", null)
                        mainSetupDialogDelegate.reset()
                    } else if (!mainSetupDialogDelegate.isGranted()) {
                        consentDelegate.requestConsent(
                            SetupActivityLambda(
                                this,
                                activity,
                                savedInstanceState
                            )
                        )
                    } else {
                        // Already granted: the state is only stored here, and the fragment is
                        // created later from the continue callback using this bundle.
                        savedBundle = savedInstanceState
                    }
                } else if (mainConsentDialogDelegate.isEnabled()) {
                    if (mainConsentDialogDelegate.isEnabled() && !mainConsentDialogDelegate.isGranted()) {
                        analyticsTracker.putValues("sdk_onboarding_consent_dialog_view", null)
                        mainConsentDialogDelegate.reset()
                    } else if (!mainConsentDialogDelegate.isGranted()) {
                        consentDelegate.requestConsent(
                            SetupActivityLambda(
                                this,
                                activity,
                                savedInstanceState
                            )
                        )
                    } else {
                        savedBundle = savedInstanceState
                    }
                } else {
                    // With neither main dialog enabled, consent is requested with an action that
                    // wraps this handler, the activity and the saved state.
                    consentDelegate.requestConsent(
                        SetupActivityAction(this, activity, savedInstanceState)
                    )
                }
            }

            else -> {
                activity.setContentView(R.layout.cid_fragment_activity)
                initFragment(activity, savedInstanceState)
            }
        }
    }

    fun initFragment(
        activity: CidSetupActivity,
        savedInstanceState: Bundle?,
    ) {
        Debug.Log.v("CidSetupActivityDelegate", "initFragment::$isInvisibleMode")
        // A null bundle means a fresh start, so a new fragment is set. With a bundle, the
        // container may already hold a restored fragment, and a new one is added only when it is
        // empty, so no duplicate is stacked.
        if (savedInstanceState == null) {
            activity.setFragment(
                createSetupFragment(),
                null,
                tag = "CallerIdSetupFragment",
            )
        } else {
            // Needs the content view with cid_container to have been set, or the !! throws.
            val fragment = activity.findViewById<FragmentContainerView>(R.id.cid_container)!!
                .getFragment<Fragment>() as BaseCallerIdSetupFragment?
            Debug.Log.v("CidSetupActivityDelegate", "initFragment:$fragment")
            if (fragment == null) {
                activity.replaceFragment(
                    createSetupFragment(),
                    tag = "CallerIdSetupFragment",
                )
            }
        }
    }

    // Invisible mode: setup runs on a transparent fragment with overlay permission screens
    val isInvisibleMode: Boolean
        get() {
            // Worked out case by case: for Game it is true when either main dialog is enabled or
            // the remote mode is DirectToPermissions; for any other type it is true exactly when
            // privacySettingsRepository.isVisible() returns true. It is recomputed on each read,
            // so a change in remote config or dialog state between calls can change the answer.
            return !((applicationType == CidApplicationType.Game ||
                    !privacySettingsRepository.isVisible()) &&
                    (applicationType != CidApplicationType.Game ||
                            !(mainSetupDialogDelegate.isEnabled() ||
                                    mainConsentDialogDelegate.isEnabled()))) ||
                    (applicationType == CidApplicationType.Game &&
                            settingsRepository.getRemoteConfig().mainScreenUiMode == SetupFlowType.DirectToPermissions)
        }

    fun ensureOverlayFragment(): BaseCallerIdSetupFragment {

        Debug.Log.v(
            "CidSetupActivityDelegate",
            "setOverlayFragmentIfNeed setupConfig ${getSetupConfig()}"
        )

        val activity = setupActivity!!

        // The current fragment is reused if it is an overlay or regular setup fragment. Otherwise
        // a new CallerIdOverlaySetupFragment is added on top, carrying the config under
        // "key-setup-config" when one exists, and with no arguments when getSetupConfig returns
        // null.
        return (activity.getFragment() as? BaseCallerIdSetupFragment)?.takeIf {
            it is CallerIdOverlaySetupFragment ||
                    it is CallerIdSetupFragment
        } ?: run {
            val overlayFragment = CallerIdOverlaySetupFragment()
            getSetupConfig()?.let { config ->
                val bundle = Bundle()
                bundle.putParcelable(
                    "key-setup-config",
                    BaseCallerIdSetupFragment.SetupArgs(config)
                )
                overlayFragment.arguments = bundle
            }
            setupActivity!!.addFragment(overlayFragment)
            overlayFragment
        }
    }

    override fun onDestroy() {
        Debug.Log.d("CidSetupActivityDelegate", "onDestroy")
        // After this the activity reference is gone, and every method that uses setupActivity!!
        // will throw until the next onSetupActivityCreated.
        consentDelegate.onDestroy()
        setupActivity = null
    }

    override fun onMainSetupDialogCancel() {
        Debug.Log.v("CidSetupActivityDelegate", "onMainSetupDialogCancel")

        val activity = setupActivity!!
        // The activity finishes itself here only when onResultCanceled returns false; this method
        // and onMainSetupDialogClose are identical.
        val reported =
            activity.onResultCanceled(CidSetupCanceledWhenStep.MainSetupDialog)
        analyticsTracker.putValues("sdk_onboarding_dialog_dismiss", null)

        analyticsTracker.putValues("sdk_main_screen_clicked_dismiss", null)

        if (!reported) {
            activity.finish()
        }
    }

    override fun onMainSetupDialogContinue() {
        Debug.Log.v("CidSetupActivityDelegate", "onMainSetupDialogContinue")
        val activity = setupActivity!!
        analyticsTracker.putValues("sdk_onboarding_dialog_click_continue", null)
        analyticsTracker.putValues("sdk_main_screen_clicked_continue", null)

        // The fragment is created only after consent completes, using the state saved at creation
        // time, or null if none was stored.
        consentDelegate.requestConsent {
            initFragment(activity, savedBundle)
        }
    }

    override fun onMainSetupDialogClose() {
        Debug.Log.v("CidSetupActivityDelegate", "onMainSetupDialogClose")
        val activity = setupActivity!!
        val reported =
            activity.onResultCanceled(CidSetupCanceledWhenStep.MainSetupDialog)
        analyticsTracker.putValues("sdk_onboarding_dialog_dismiss", null)
        analyticsTracker.putValues("sdk_main_screen_clicked_dismiss", null)
        if (!reported) {
            activity.finish()
        }
    }

    override fun onMainConsentDialogCancel() {
        Debug.Log.v("CidSetupActivityDelegate", "onMainConsentDialogCancel")
        val activity = setupActivity!!
        // Same cancel pattern as the setup dialog, reported with the consent-dialog step.
        val reported =
            activity.onResultCanceled(CidSetupCanceledWhenStep.MainConsentSetupDialog)
        analyticsTracker.putValues("sdk_onboarding_consent_dialog_dismiss", null)
        if (!reported) {
            activity.finish()
        }
    }

    override fun onMainConsentDialogContinue() {
        Debug.Log.v("CidSetupActivityDelegate", "onMainConsentDialogContinue")
        val activity = setupActivity!!
        analyticsTracker.putValues("sdk_onboarding_consent_dialog_click_continue", null)
        analyticsTracker.putValues("sdk_main_screen_clicked_continue", null)
        // Mirrors onMainSetupDialogContinue for the consent dialog.
        consentDelegate.requestConsent {
            initFragment(activity, savedBundle)
        }
    }

    override fun onMainConsentDialogClose() {
        Debug.Log.v("CidSetupActivityDelegate", "onMainConsentDialogClose")
        val activity = setupActivity!!
        val reported =
            activity.onResultCanceled(CidSetupCanceledWhenStep.MainConsentSetupDialog)
        analyticsTracker.putValues("sdk_onboarding_consent_dialog_dismiss", null)
        if (!reported) {
            activity.finish()
        }

        // These events are logged after finish() is requested; finish does not stop this method,
        // so they are still recorded.
        analyticsTracker.putValues("sdk_onboarding_consent_dialog_click_close", null)
        analyticsTracker.putValues("sdk_main_screen_clicked_dismiss", null)
    }

    override fun onStart() {
        // In DirectToPermissions game mode the popup controller is not notified that setup
        // started.
        if (applicationType == CidApplicationType.Game &&
            settingsRepository.getRemoteConfig().mainScreenUiMode == SetupFlowType.DirectToPermissions
        ) {
            return
        }
        cidSetupPopupActivityController.onSetupStarted()
    }

    override fun removePermissionsScreen() {
        Debug.Log.d("CidSetupActivityDelegate", "removePermissionsScreen")
        // Cancelled first so a queued overlay screen does not reappear after the view is hidden.
        permissionsJob?.cancel()
        permissionsJob = null

        val activity = setupActivity!!
        // Always uses the plain theme colour, unlike showPermissionsScreen, which applies the
        // config and layout precedence.
        val mainBgColor = SdkTheme.instance.getColor(activity, "cid_theme_main_bg")
        mainBgColor.let { color ->
            val sdkTheme = SdkTheme.instance
            activity.applyTaskDescription(sdkTheme.themeMode, color.color)
            activity.applyStatusBar(
                color.color,
                color.color.isLightColor(),
            )
            activity.applyNavigationBar(
                color.color,
            )
        }
        // The view is hidden with GONE rather than removed, so showPermissionsScreen can make the
        // same fragment visible again.
        activity.getFragment()?.apply {
            view?.changeVisibility(View.GONE)
        }
    }

    override fun showSpecialPermissionsScreen() {
        Debug.Log.d("CidSetupActivityDelegate", "showSpecialPermissionsScreen")

        // Throws IllegalStateException outside invisible mode, and the same check guards the
        // auto-start and draw-on-top screens.
        if (!isInvisibleMode) {
            error("Not an invisible mode")
        }

        val overlayFragment = ensureOverlayFragment()

        // The previous job is cancelled before a new one is scheduled, so only the most recently
        // requested screen is shown when the fragment resumes.
        permissionsJob?.cancel()
        permissionsJob = overlayFragment.whenResumed(overlayFragment.scope) {
            overlayFragment.showSpecialPermissionsScreen()
        }
    }

    override fun showPermissionsScreen() {
        Debug.Log.d("CidSetupActivityDelegate", "showPermissionsScreen")
        permissionsJob?.cancel()
        permissionsJob = null

        val activity = setupActivity!!
        // Same colour precedence as in onSetupActivityCreated, so the bars match the setup screen
        // again after removePermissionsScreen.
        val mainBgColor =
            getSetupConfig()?.backgroundColor
                ?: setupLayout.takeIf {
                    it.applicationType != CidApplicationType.CallerId
                }?.getBackgroundColor()?.let { CidColor(it) }
                ?: SdkTheme.instance.getColor(setupActivity!!, "cid_theme_main_bg")
        mainBgColor.let { color ->
            val sdkTheme = SdkTheme.instance
            activity.applyTaskDescription(sdkTheme.themeMode, color.color)
            activity.applyStatusBar(
                color.color,
                color.color.isLightColor()
            )
            activity.applyNavigationBar(color.color)
        }
        setupActivity!!.getFragment()?.apply {
            view?.changeVisibility(View.VISIBLE)
        }
    }

    override fun showPrivacyPolicyScreen() {
        Debug.Log.d("CidSetupActivityDelegate", "showPrivacyPolicyScreen")

        // Unlike the overlay screens, this returns quietly in invisible mode instead of throwing.
        if (isInvisibleMode) {
            Debug.Log.d("CidSetupActivityDelegate", "showPrivacyPolicyScreen: skip")
            return
        }

        val activity = setupActivity!!

        (activity.getFragment() as? CallerIdSetupFragment)?.let { callFragment ->
            permissionsJob?.cancel()
            permissionsJob = callFragment.whenResumed(callFragment.scope) {
                callFragment.showPrivacyPolicyScreen()
            }

        }
    }


    override fun showAutoStartPermissionScreen() {
        Debug.Log.d("CidSetupActivityDelegate", "showAutoStartPermissionScreen")

        if (!isInvisibleMode) {
            error("Not an invisible mode")
        }

        val overlayFragment = ensureOverlayFragment()

        permissionsJob?.cancel()
        // Same scheduling pattern as showSpecialPermissionsScreen.
        permissionsJob = overlayFragment.whenResumed(overlayFragment.scope) {
            overlayFragment.showAutoStartPermissionScreen()
        }
    }

    override fun showDrawOnTopPermissionScreen() {
        Debug.Log.d("CidSetupActivityDelegate", "showOverlayPermissionScreen")

        if (!isInvisibleMode) {
            error("Not an invisible mode")
        }

        val overlayFragment = ensureOverlayFragment()

        permissionsJob?.cancel()
        // Same scheduling pattern as showSpecialPermissionsScreen, calling the draw-on-top screen.
        permissionsJob =
            overlayFragment.whenResumed(overlayFragment.scope) {
                overlayFragment.showDrawOnTopPermissionScreen()
            }
    }

    fun createSetupFragment(): BaseCallerIdSetupFragment {
        val setupConfig = getSetupConfig()
        // Invisible mode gets the transparent fragment, and the other mode the regular one; the
        // config may be null in either case.
        return if (isInvisibleMode) {
            CallerIdSetupTransparentFragment.newInstance(
                setupConfig,
            )
        } else {
            CallerIdSetupFragment.newInstance(
                setupConfig,
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Debug.Log.d(
            "GoogleAuth",
            "CidSetupActivity onActivityResult requestCode $requestCode :: ${ErrorLogger.getLogInfo(data)}"
        )
        // The result is only logged here and then handed to setupViewController unchanged.
        setupViewController.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStop() {}

    fun getSetupConfig(): CidSetupConfig? {
        val activity = setupActivity!!
        // The intent extra takes priority. Without it, configProvider is asked with the current
        // dark-mode flag, and if that provider is null the game config is converted. The result is
        // null when the game config is also null. Needs setupActivity to be set.
        val intentConfig =
            activity.intent?.let {
                IntentCompat.getParcelableExtra(it, "key-setup-config", CidSetupConfig::class.java)
            }

        return intentConfig ?: run {
            val configProvider = setupConfigProvider.configProvider
            if (configProvider != null) {
                configProvider.provideSetupConfig(setupConfigProvider.context.isDarkMode)
            } else {
                setupConfigProvider.gameConfigProvider.gameSetupConfig
                    ?.toRegularSetupConfig(setupConfigProvider.context)
            }
        }
    }
}
