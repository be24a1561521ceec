/*
 * Runs the caller-ID setup flow inside a host activity. A ViewFlipper holds the privacy-policy,
 * draw-on-top, special-permissions and autostart screens; setupViews styles and restores it, and
 * observeViewModel or the show methods attach button handlers for whichever screen is displayed.
 * onCreate calls initialize to inject and bind collaborators once the activity is created, and
 * observeViewModel must run after that, since it subscribes to register results and to the first
 * true value of the loading flow, which triggers requestConsent. Accepting goes through
 * onAcceptClicked to sign-in or the permission step, then requestConsent, then completeSetup or
 * finishWithError, which set the activity result and finish it. acceptClicked and the displayed
 * child index survive recreation through the saved state.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.core.os.BundleCompat
import androidx.core.view.get
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged

import com.google.android.material.button.MaterialButton

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

import me.sync.admob.sdk.ActivityDestroyedException
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.RequestConsentInProgressException
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.getFragment
import me.sync.callerid.calls.common.isAutoTime
import me.sync.callerid.calls.common.isCreated
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug.Log
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidCallerIdApiManager
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.callerid.sdk.CidSetupConfig
import me.sync.callerid.sdk.isGame
import me.sync.callerid.sdk.result.RegisterErrorType
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.toRegularSetupConfig
import me.sync.callerid.sdk.unity.CidUnityBridge
import me.sync.sdkcallerid.R

/**
 * Subclasses supply the lifecycle owner for the observers, the log tag and the injection step; the
 * HostComponent screen methods are implemented here.
 */
internal abstract class BaseCallerIdSetupFragment : BackPressHandler(), HostComponent {

    /**
     * Supplies the progress, cancel, error and register-result LiveData that observeViewModel
     * subscribes to; hideProgress is also called when silent login settles.
     */
    @Inject
    lateinit var viewModel: SetupCallbacks

    /**
     * signIn starts a sign-in with the activity, and clearSession runs on the IO context after
     * some register failures.
     */
    @Inject
    lateinit var loginController: CallerIdService

    /**
     * Bound to this fragment in initialize and unbound in onDestroy; its loading flow starts
     * consent, its grant and blocked checks gate the permission buttons, and onStop is the step
     * called after permissions are handled.
     */
    @Inject
    lateinit var permissionController: ResultCallback

    /**
     * isRegistered and isLoggedInToGoogle choose which path onAcceptClicked takes.
     */
    @Inject
    lateinit var callerIdApiManager: CidCallerIdApiManager

    /**
     * Read for isAdsEnabled on accept, and records that the special-permissions or autostart step
     * was skipped.
     */
    @Inject
    lateinit var appSettingsPreference: SdkSettingsRepository

    /**
     * Refreshed in initialize and switched on by every accept click.
     */
    @Inject
    lateinit var privacySettingsRepository: PrivacySettingsRepository

    /**
     * Fallback source for setupConfig when the fragment arguments carry no SetupArgs.
     */
    @Inject
    lateinit var setupConfigProvider: SetupConfigRepository

    /**
     * Decides between silent login and normal sign-in, and whether consent is skipped.
     */
    @Inject
    lateinit var applicationType: CidApplicationType

    /**
     * shouldDisplayAds gates the consent request, and setSetupDone(true) is written only by
     * completeSetup.
     */
    @Inject
    lateinit var sdkInternalSettingsRepository: SdkSettingsRepository

    @Inject
    lateinit var setupProgress: SetupProgressController

    @Inject
    lateinit var consentController: ConsentView

    @Inject
    lateinit var silentLoginManager: SilentLoginController

    /**
     * Applies images, backgrounds and the game header, and its sliderMode decides whether game
     * views are bound in setupViews.
     */
    @Inject
    lateinit var setupLayout: SetupPresenter

    /**
     * Receives named events: continue click, permissions view, completion and flow error.
     */
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    abstract val lifecycleOwner: LifecycleOwner

    abstract val logTag: String

    /**
     * Sets the @Inject fields through the setup activity's component.
     */
    abstract fun injectDependencies()

    /**
     * The lookup calls requireView, so the first access must come after the fragment has a view,
     * or it throws.
     */
    private val privacyPolicyScreenLazy = unsafeLazy {
        requireView().findViewById<View>(R.id.cid_privacy_policy_screen)
    }

    protected val privacyPolicyScreen by privacyPolicyScreenLazy

    protected val drawOnTopScreenLazy = unsafeLazy {
        requireView().findViewById<View>(R.id.cid_draw_on_top_screen)
    }

    protected val drawOnTopScreen by drawOnTopScreenLazy

    protected val specialPermissionsScreenLazy = unsafeLazy {
        requireView().findViewById<View>(R.id.cid_special_permissions_screen)
    }

    protected val specialPermissionsScreen by specialPermissionsScreenLazy

    protected val autoStartScreenLazy = unsafeLazy {
        requireView().findViewById<View>(R.id.cid_autostart_permission_screen)
    }

    protected val autoStartScreen by autoStartScreenLazy

    private val acceptButtonLazy = unsafeLazy {
        requireView().findViewById<TextView>(R.id.cid_accept_button)
    }

    protected val acceptButton by acceptButtonLazy

    private val declineButtonLazy = unsafeLazy {
        requireView().findViewById<TextView>(R.id.cid_decline_button)
    }

    protected val declineButton by declineButtonLazy

    /**
     * Looked up again on every read, unlike the lazy screen fields; reading it while the fragment
     * has no view throws.
     */
    val viewFlipper: ViewFlipper
        get() = requireView().findViewById(R.id.viewFlipper)

    /**
     * Checks that the privacy screen is a child of the flipper, not that it is the displayed one;
     * findViewById gives null when it is absent, indexOfChild then gives -1, so the result is
     * false.
     */
    val isPrivacyPolicyScreenShown: Boolean
        get() =
            view != null && viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_privacy_policy_screen)) >= 0

    /**
     * Resolution order: a SetupArgs stored under "key-setup-config" in the arguments wins;
     * otherwise the regular config provider is asked with the current dark-mode flag; otherwise
     * the game config is converted to a regular one; if all are absent the result is null.
     */
    val setupConfig: CidSetupConfig?
        get() {
            val provider = setupConfigProvider
            val args = arguments?.let {
                BundleCompat.getParcelable(it, "key-setup-config", SetupArgs::class.java)
            }
            args?.let { return it.config }
            val configProvider = provider.configProvider
            return if (configProvider != null) {
                configProvider.provideSetupConfig(provider.context.isDarkMode)
            } else {
                provider.gameConfigProvider.gameSetupConfig?.toRegularSetupConfig(provider.context)
            }
        }

    /**
     * Bound to the main looper; showDisplayedChildAnimated posts animation restores on it, and
     * onPause and each new switch drop everything still queued.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set by onAcceptClicked and saved across recreation; register success and failure results are
     * acted on only while it is true, so a result seen before any accept click shows no toast.
     */
    var acceptClicked = false

    /**
     * True when onCreate ran before the activity was created and injection was put off; initialize
     * clears it.
     */
    var setupPending = false

    /**
     * Each observeViewModel call cancels the previous permission-flow collector before launching a
     * new one, so at most one is active; silentLoginJob is handled the same way by onGoogleSignIn.
     */
    var permissionFlowJob: Job? = null
    var silentLoginJob: Job? = null

    /**
     * view may be null, in which case only the observers and the loading-flow job are set up and
     * no button handlers are attached.
     */
    fun observeViewModel(view: View?) {
        // distinctUntilChanged stops a repeated true or false from calling show or hide twice in a
        // row.
        viewModel.getProgressLiveData()
            .distinctUntilChanged()
            .observe(lifecycleOwner) { state ->
                if (state) {
                    setupProgress.showProgress()
                } else {
                    setupProgress.hideProgress()
                }
            }
        // Each cancel event only logs and calls the onRegisterCanceled hook.
        viewModel.getLoginCanceledLiveData()
            .observe(lifecycleOwner) {
                Log.d(logTag, "register canceled")
                onRegisterCanceled()
            }
        viewModel.getErrorLiveData()
            .observe(lifecycleOwner) {
                Log.d(logTag, "register error")
                onRegisterError()
            }
        viewModel.getRegisterResultLiveData()
            .observe(lifecycleOwner) { result ->
                Log.d(logTag, "register result: $result")
                when (result) {
                    // Success always tells the activity about the login, but continues to the
                    // permission step only if accept was clicked in this fragment.
                    RegisterResult.Success -> {
                        (requireActivity() as CidSetupActivity).loginSuccess()
                        if (acceptClicked) {
                            Log.v(logTag, "onVerifyPermissions")
                            permissionController.onStop()
                        }
                    }

                    is RegisterResult.Failure -> {
                        if (acceptClicked) {
                            // handleRegisterError runs before the message lookup, so the session
                            // may already be clearing on IO while the toast shows.
                            handleRegisterError(result)
                            val error = when (result.errorType) {
                                RegisterErrorType.NoGoogleToken -> requireContext().getString(R.string.cid_login_error_no_google_token)
                                RegisterErrorType.BadGoogleToken -> requireContext().getString(R.string.cid_login_error_bad_google_token)
                                RegisterErrorType.InvalidRequest -> requireContext().getString(R.string.cid_login_error_invalid_request)
                                RegisterErrorType.ToManyRequest -> requireContext().getString(R.string.cid_login_error_to_many_request)
                                RegisterErrorType.PushVerificationRequired -> requireContext().getString(R.string.cid_login_error_push_verification_required)
                                RegisterErrorType.PushVerificationFailed -> requireContext().getString(R.string.cid_login_error_push_verification_failed)
                                RegisterErrorType.SendFirstLaunch -> requireContext().getString(R.string.cid_login_error_first_launch)
                                RegisterErrorType.NoServerTokenInResponse -> requireContext().getString(R.string.cid_login_error_no_server_token_in_responce)

                                // When automatic device time is off, a device-time toast is shown
                                // first and the generic message follows, so the user sees two
                                // toasts.
                                RegisterErrorType.Other -> {
                                    if (!requireContext().isAutoTime) {
                                        requireContext().toast(CallerIdSdk.getString(R.string.cid_check_you_device_time_and_try_again))
                                    }

                                    CallerIdSdk.getString(R.string.cid_login_error_other)
                                }

                                // None gets the same generic text as Other, but without the
                                // device-time check.
                                RegisterErrorType.None -> CallerIdSdk.getString(R.string.cid_login_error_other)
                            }

                            requireContext().toast(error)
                            onRegisterError()
                        }
                    }
                }
            }
        permissionFlowJob?.cancel()
        // Only the first true value from the loading flow is used: take(1) then ends collection,
        // so requestConsent runs at most once per job launched here.
        permissionFlowJob = permissionController.getLoadingFlow()
            .filter { it }
            .take(1)
            .doOnNext { requestConsent() }
            .launchIn(scope)
        // Attaches the click handlers for the screen the flipper shows right now, for example
        // after setupViews restored a saved child index; the show methods attach the same handlers
        // when they switch screens themselves.
        view?.findViewById<ViewFlipper>(R.id.viewFlipper).apply {
            this?.let {
                // Uses the androidx get operator on the child index, which throws if the flipper
                // has no child there.
                val displayedView = it[it.displayedChild]
                Log.v("CallerIdBaseSetupFragment", "displayedView : $displayedView")
                when (displayedView.id) {
                    R.id.cid_draw_on_top_screen -> {
                        Log.v(
                            "CallerIdBaseSetupFragment",
                            "displayedView : cid_draw_on_top_screen"
                        )

                        val closeBtn =
                            viewFlipper.findViewById<View>(R.id.cid_draw_on_top_close_btn)
                        val turnOnBtn =
                            viewFlipper.findViewById<View>(R.id.cid_turn_on_on_top_permission_btn)
                        val skipBtn =
                            viewFlipper.findViewById<View>(R.id.cid_decline_draw_on_top_permission_btn)
                        // One SetupCanceledAction serves both the close and the skip button on
                        // this screen.
                        val cancelAction = SetupCanceledAction(this@BaseCallerIdSetupFragment)
                        closeBtn.setDebounceClickListener { cancelAction() }
                        turnOnBtn.setDebounceClickListener(DrawOnTopTurnOnAction(this@BaseCallerIdSetupFragment))
                        skipBtn.setDebounceClickListener { cancelAction() }
                    }

                    R.id.cid_special_permissions_screen -> {
                        Log.v(
                            "CallerIdBaseSetupFragment",
                            "displayedView : cid_special_permissions_screen"
                        )
                        showSpecialPermissionsActions()
                    }

                    R.id.cid_autostart_permission_screen -> {
                        Log.v(
                            "CallerIdBaseSetupFragment",
                            "displayedView : cid_autostart_permission_screen"
                        )
                        setupAutoStartScreen()
                    }

                    // The privacy screen only logs here; no handlers are attached to it in this
                    // method.
                    R.id.cid_privacy_policy_screen -> {
                        Log.v(
                            "CallerIdBaseSetupFragment",
                            "displayedView : cid_privacy_policy_screen: $isPrivacyPolicyScreenShown"
                        )
                    }

                    else -> {}
                }
                // Runs for every displayed screen, including ones with no branch above.
                setupLayout.populateGameHeader(it)
            }
        }
    }

    /**
     * Each config field is optional; a null one leaves the layout's own image or tint unchanged.
     */
    fun setupDrawOnTopView(view: View, config: CidSetupConfig) {
        Log.v("setupDrawOnTopView", "config $config")
        val viewFlipper = view.findViewById<ViewFlipper>(R.id.viewFlipper)
        val drawOnTopScreen = viewFlipper.findViewById<View>(R.id.cid_draw_on_top_screen)
        val drawOnTopImage = viewFlipper.findViewById<ImageView>(R.id.cid_draw_on_top_image)
        val drawOnTopButton = viewFlipper.findViewById<MaterialButton>(R.id.cid_turn_on_on_top_permission_btn)

        config.drawOnTopImageResId?.let {
            drawOnTopImage.setImageResource(it)
        }
        config.backgroundColor?.let {
            drawOnTopScreen.setBackgroundTint(it.color)
        }
        config.positiveBtnColor?.let {
            drawOnTopButton.setBackgroundTint(it.color)
        }
        setupLayout.populateGameHeader(view)
    }

    companion object {
        const val ZERO_INDEX = 0

        /**
         * Static so it needs only the root view and config; it follows the same null-means-keep
         * pattern as setupDrawOnTopView.
         */
        fun setupSpecialPermissionsView(view: View, config: CidSetupConfig) {
            val viewFlipper = view.findViewById<ViewFlipper>(R.id.viewFlipper)
            val specialPermissionsScreen = viewFlipper.findViewById<View>(R.id.cid_special_permissions_screen)
            val specialPermissionsImage = viewFlipper.findViewById<ImageView>(
                R.id.cid_special_permissions_image
            )
            val allowButton = viewFlipper.findViewById<View>(
                R.id.cid_special_permissions_allow_permission_btn
            )

            config.callerIdOnLockScreenImageResId?.let {
                specialPermissionsImage.setImageResource(it)
            }

            config.backgroundColor?.let {
                specialPermissionsScreen.setBackgroundTint(it.color)
            }

            config.positiveBtnColor?.let {
                allowButton.setBackgroundTint(it.color)
            }
        }

        /**
         * Same pattern for the autostart screen, reading autoStartImageResId for its image.
         */
        fun setupAutoStartView(view: View, config: CidSetupConfig) {
            val viewFlipper = view.findViewById<ViewFlipper>(R.id.viewFlipper)
            val specialPermissionsScreen = viewFlipper.findViewById<View>(R.id.cid_autostart_permission_screen)
            val specialPermissionsImage = viewFlipper.findViewById<ImageView>(
                R.id.cid_autostart_permissions_image
            )
            val allowButton = viewFlipper.findViewById<View>(
                R.id.cid_autostart_permissions_allow_permission_btn
            )

            config.autoStartImageResId?.let {
                specialPermissionsImage.setImageResource(it)
            }

            config.backgroundColor?.let {
                specialPermissionsScreen.setBackgroundTint(it.color)
            }

            config.positiveBtnColor?.let {
                allowButton.setBackgroundTint(it.color)
            }
        }
    }

    /**
     * injectDependencies must run first, because every following line reads an injected field;
     * binding gives both controllers this fragment as their host until onDestroy unbinds them.
     */
    fun initialize() {
        injectDependencies()
        privacySettingsRepository.refresh()
        permissionController.bind(this)
        consentController.bind(this)
        setupPending = false
    }

    @Deprecated("Deprecated in Java")
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        permissionController.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * acceptClicked defaults to false on a fresh start; injection happens now only if the activity
     * reports it is created, otherwise setupPending is raised and initialize is left for a later
     * call.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        acceptClicked = savedInstanceState?.getBoolean("key-cid-key_accept_clicked") ?: false
        Log.d(logTag, "onCreate ${hashCode()}")
        if (requireActivity().isCreated) {
            initialize()
        } else {
            setupPending = true
        }
    }

    /**
     * Unbinding after super.onDestroy mirrors the binding done in initialize.
     */
    final override fun onDestroy() {
        Log.d(logTag, "onDestroy")
        super.onDestroy()
        permissionController.unbind()
        consentController.unbind()
    }

    final override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Besides telling the permission controller, it removes every pending callback on mainHandler,
     * including any queued animation restore.
     */
    final override fun onPause() {
        super.onPause()
        Log.d(logTag, "onPause $this")
        permissionController.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Not final, unlike the other lifecycle methods, so subclasses may extend the resume step.
     */
    override fun onResume() {
        super.onResume()
        Log.d(logTag, "onResume:: $this")
        permissionController.refresh()
    }

    /**
     * The child index is written only when a view exists, because reading viewFlipper otherwise
     * throws; setupViews reads it back under the same key.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("key-cid-key_accept_clicked", acceptClicked)
        if (view != null) {
            outState.putInt("key-cid-displayedChild", viewFlipper.displayedChild)
        }
    }

    /**
     * Assumes the host is a CidSetupActivity, which reports the cancel together with the step it
     * happened at.
     */
    fun cancelSetup(canceledWhen: CidSetupCanceledWhenStep) {
        Log.v(logTag, "setCanceledWithCheck")
        (requireActivity() as CidSetupActivity).onResultCanceled(canceledWhen)
    }

    /**
     * Despite the name, the switch itself is not animated: with in and out animations set, showing
     * child 2 clears both, jumps to child 2 at once, and puts them back on the next main-loop pass
     * so later switches animate. If either animation is null it returns without switching at all.
     */
    fun showDisplayedChildAnimated(flipper: ViewFlipper, newDisplayedChild: Int) {
        val inAnimation = flipper.inAnimation ?: return
        val outAnimation = flipper.outAnimation ?: return

        // Switch without animation, then restore the animations on the next main loop pass
        flipper.inAnimation = null
        flipper.outAnimation = null
        // Drops a restore still pending from an earlier call, so only the latest switch's restore
        // runs.
        mainHandler.removeCallbacksAndMessages(null)
        flipper.displayedChild = newDisplayedChild

        mainHandler.post {
            restoreAnimations(flipper, inAnimation, outAnimation)
        }
    }

    private fun restoreAnimations(flipper: ViewFlipper, inAnimation: Animation, outAnimation: Animation) {
        flipper.inAnimation = inAnimation
        flipper.outAnimation = outAnimation
    }

    /**
     * Order: image and background, restoring the saved child, game view binding, then config
     * styling of each screen; subclasses may override to add their own steps.
     */
    open fun setupViews(
        view: View,
        config: CidSetupConfig?,
        savedInstanceState: Bundle?,
    ) {
        val viewFlipper = view.findViewById<ViewFlipper?>(R.id.viewFlipper)

        SetupPresenter.applyEnhancedImage(setupLayout, view)
        setupLayout.applyFlipperBackground(viewFlipper)
        viewFlipper?.let { flipper ->
            val displayedChild = savedInstanceState?.getInt("key-cid-displayedChild", -1) ?: -1
            if (displayedChild >= 0) {
                showDisplayedChildAnimated(flipper, newDisplayedChild = displayedChild)
            }
        }

        // Each of the three screens gets its game views bound unless the slider mode is OnePage.
        if (setupLayout.sliderMode != CallerIdSdkApi.PermissionSetupMode.OnePage) {
            val drawOnTopViewHolder = DrawOnTopViewHolder(view, setupLayout)
            setupLayout.bindGameViews(drawOnTopViewHolder)
        }
        if (setupLayout.sliderMode != CallerIdSdkApi.PermissionSetupMode.OnePage) {
            val specialPermissionsScreenViews = SpecialPermissionsScreenViews(view)
            setupLayout.bindGameViews(specialPermissionsScreenViews)
        }
        if (setupLayout.sliderMode != CallerIdSdkApi.PermissionSetupMode.OnePage) {
            val autostartScreenViews = AutostartPermissionView(view)
            setupLayout.bindGameViews(autostartScreenViews)
        }

        // Without a config, the layout defaults stay, but the game views above have already been
        // bound.
        if (config == null) return

        // Apply the config to the privacy policy screen, then to the permission screens
        val configFlipper = view.findViewById<ViewFlipper>(R.id.viewFlipper)
        val privacyScreen = configFlipper.findViewById<View>(R.id.cid_privacy_policy_screen)
        val enhancedCallerIdImage = configFlipper.findViewById<ImageView>(R.id.cid_enhanced_caller_id_image)
        val acceptBtn = configFlipper.findViewById<View>(R.id.cid_accept_button)

        config.setupImageResId?.let {
            enhancedCallerIdImage.setImageResource(it)
        }
        config.backgroundColor?.let {
            privacyScreen.setBackgroundTint(it.color)
        }
        config.positiveBtnColor?.let {
            acceptBtn.setBackgroundTint(it.color)
        }
        setupDrawOnTopView(view, config)
        setupSpecialPermissionsView(view, config)
        setupAutoStartView(view, config)
    }

    /**
     * Only token, request and missing-server-token failures clear the session, in a coroutine on
     * the IO context; every other error type, and Success, leaves the session untouched.
     */
    open fun handleRegisterError(result: RegisterResult) {
        when (result) {
            is RegisterResult.Success -> return // do nothing
            is RegisterResult.Failure -> {
                Log.v(logTag, "handleError: $result")
                when (result.errorType) {
                    RegisterErrorType.NoGoogleToken,
                    RegisterErrorType.BadGoogleToken,
                    RegisterErrorType.InvalidRequest,
                    RegisterErrorType.ToManyRequest,
                    RegisterErrorType.NoServerTokenInResponse,
                        -> {
                        Log.v(logTag, "clearSession")
                        scope.launch {
                            withIoContext {
                                loginController.clearSession()
                            }
                        }
                    }

                    RegisterErrorType.Other -> {
                        // do nothing
                    }

                    RegisterErrorType.PushVerificationRequired -> {
                        // do nothing
                    }

                    RegisterErrorType.PushVerificationFailed -> {
                        // do nothing
                    }

                    RegisterErrorType.SendFirstLaunch -> {
                        // do nothing
                    }

                    RegisterErrorType.None -> {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Always asks the host activity to show its permissions screen, then switches the flipper only
     * when the privacy screen is one of its children.
     */
    final override fun showPrivacyPolicyScreen() {
        (requireActivity() as HostComponent).showPermissionsScreen()
        if (isPrivacyPolicyScreenShown) {
            showDisplayedChildAnimated(
                viewFlipper,
                viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_privacy_policy_screen))
            )
        }
    }

    /**
     * Makes the flipper visible before selecting the child, then attaches the buttons through
     * showSpecialPermissionsActions.
     */
    override fun showSpecialPermissionsScreen() {
        (requireActivity() as HostComponent).showPermissionsScreen()
        viewFlipper.changeVisibility(View.VISIBLE)
        viewFlipper.displayedChild = viewFlipper.indexOfChild(
            viewFlipper.findViewById(R.id.cid_special_permissions_screen)
        )

        showSpecialPermissionsActions()
    }

    /**
     * Close goes back to the privacy screen when it is present, else cancels at the
     * SpecialPermission step. Turn-on does nothing when the permission is granted; otherwise it,
     * like skip, removes the permissions screen, records the step as skipped and calls onStop.
     */
    fun showSpecialPermissionsActions() {
        val closeBtn = viewFlipper.findViewById<View>(R.id.cid_special_permissions_icon_close)
        val turnOnBtn =
            viewFlipper.findViewById<View>(R.id.cid_special_permissions_allow_permission_btn)
        val skipBtn =
            viewFlipper.findViewById<View>(R.id.cid_special_permissions_skip_permission_btn)
        closeBtn.setDebounceClickListener {
            if (isPrivacyPolicyScreenShown) {
                viewFlipper.displayedChild =
                    viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_privacy_policy_screen))
            } else {
                cancelSetup(CidSetupCanceledWhenStep.SpecialPermission)
            }
        }
        turnOnBtn.setDebounceClickListener {
            if (permissionController.isPermissionGranted()) {
                // do nothing
            } else {
                (requireActivity() as HostComponent).removePermissionsScreen()
                appSettingsPreference.setSpecialPermissionsSkipped()
                permissionController.onStop()
            }
        }
        skipBtn.setDebounceClickListener {
            (requireActivity() as HostComponent).removePermissionsScreen()
            appSettingsPreference.setSpecialPermissionsSkipped()
            permissionController.onStop()
        }
    }

    override fun showAutoStartPermissionScreen() {
        (requireActivity() as HostComponent).showPermissionsScreen()
        viewFlipper.changeVisibility(View.VISIBLE)
        viewFlipper.displayedChild = viewFlipper.indexOfChild(
            viewFlipper.findViewById(R.id.cid_autostart_permission_screen)
        )
        setupAutoStartScreen()
    }

    /**
     * Close behaves as on the special-permissions screen, but cancels at the AutoStartPermission
     * step. Turn-on runs the skip action unless the permission is reported blocked, in which case
     * the tap does nothing.
     */
    fun setupAutoStartScreen() {
        val closeBtn =
            viewFlipper.findViewById<View>(R.id.cid_autostart_permissions_icon_close)
        val turnOnBtn =
            viewFlipper.findViewById<View>(R.id.cid_autostart_permissions_allow_permission_btn)
        val skipBtn =
            viewFlipper.findViewById<View>(R.id.cid_autostart_permissions_skip_permission_btn)

        val autoStartCloseAction: () -> Unit = {
            if (isPrivacyPolicyScreenShown) {
                viewFlipper.displayedChild =
                    viewFlipper.indexOfChild(viewFlipper.findViewById(R.id.cid_privacy_policy_screen))
            } else {
                cancelSetup(CidSetupCanceledWhenStep.AutoStartPermission)
            }
        }
        val autoStartSkipAction: () -> Unit = {
            (requireActivity() as HostComponent).removePermissionsScreen()
            appSettingsPreference.setAutoStartSkipped()
            permissionController.onStop()
        }

        closeBtn.setDebounceClickListener { autoStartCloseAction() }
        turnOnBtn.setDebounceClickListener {
            if (!permissionController.isPermissionBlocked()) {
                autoStartSkipAction()
            }
        }
        skipBtn.setDebounceClickListener { autoStartSkipAction() }
    }

    /**
     * Selects the draw-on-top child and attaches the same handlers that observeViewModel attaches
     * when this screen is already displayed.
     */
    override fun showDrawOnTopPermissionScreen() {
        Log.v("CallerIdBaseSetupFragment", "showDrawOnTopPermissionScreen")
        (requireActivity() as HostComponent).showPermissionsScreen()
        viewFlipper.changeVisibility(View.VISIBLE)
        viewFlipper.displayedChild = viewFlipper.indexOfChild(
            viewFlipper.findViewById(R.id.cid_draw_on_top_screen)
        )

        val closeBtn = viewFlipper.findViewById<View>(R.id.cid_draw_on_top_close_btn)
        val turnOnBtn =
            viewFlipper.findViewById<View>(R.id.cid_turn_on_on_top_permission_btn)
        val skipBtn =
            viewFlipper.findViewById<View>(R.id.cid_decline_draw_on_top_permission_btn)
        val cancelAction = SetupCanceledAction(this@BaseCallerIdSetupFragment)

        closeBtn.setDebounceClickListener { cancelAction() }
        turnOnBtn.setDebounceClickListener(DrawOnTopTurnOnAction(this@BaseCallerIdSetupFragment))
        skipBtn.setDebounceClickListener { cancelAction() }
    }

    /**
     * No-op here; the screen methods call the activity's HostComponent version, not this one.
     */
    override fun removePermissionsScreen() {
    }

    override fun showPermissionsScreen() {
    }

    /**
     * For games it waits for the first silent-login state other than Empty instead of starting a
     * sign-in; for other app types it starts sign-in with the activity directly.
     */
    private fun onGoogleSignIn() {
        Log.v(logTag, "onGoogleSignIn")

        val isGame = applicationType.isGame()

        if (isGame) {
            Log.v(logTag, "onGoogleSignIn: silentLoginManager: waitIdle")
            silentLoginJob?.cancel()
            silentLoginJob = silentLoginManager
                .stateFlow
                .filter { it !is SilentLoginState.Empty }
                .take(1)
                .doOnNext { state ->
                    Log.v(logTag, "onGoogleSignIn: silentLoginManager: result: $state")
                    // Progress is hidden for whichever state arrives first, before it is handled.
                    viewModel.hideProgress()
                    when (state) {
                        is SilentLoginState.Success -> {
                            // Re-enters the accept path with false, so the continue-click
                            // analytics event is sent again.
                            onAcceptClicked(false)
                        }

                        is SilentLoginState.Error -> {
                            // do nothing
                        }

                        // Reaching these states in the collector throws, ending the job with an
                        // exception.
                        SilentLoginState.Process,
                        SilentLoginState.Empty,
                        SilentLoginState.CanceledByUserInput,
                            -> {
                            throw IllegalStateException()
                        }
                    }
                }
                .launchIn(scope)
        } else {
            Log.v(logTag, "onGoogleSignIn: onSignIn")
            loginController.signIn(requireActivity())
        }
    }

    /**
     * Decides the next step from two flags. Not registered and ads disabled: sign in, silently for
     * games when not yet logged in. Otherwise, for example registered with ads disabled, consent
     * is requested if the overlay permission is granted, else permissionController.onStop is
     * called.
     */
    fun onAcceptClicked(isCalledFromPrivacyPolicyView: Boolean) {
        Log.v(logTag, "onAcceptClicked")

        acceptClicked = true

        // Every call switches privacy settings on, whichever path follows.
        privacySettingsRepository.isEnabled = true

        if (!isCalledFromPrivacyPolicyView) {
            analyticsTracker.putValues("sdk_main_screen_clicked_continue", null)
        }

        analyticsTracker.putValues("sdk_permissions_view", null)

        val isRegistered = callerIdApiManager.isRegistered()
        val isAdsEnabled = appSettingsPreference.isAdsEnabled
        val needLoginToGoogle = !isRegistered && !isAdsEnabled
        if (needLoginToGoogle) {
            val isLoggedToGoogle = callerIdApiManager.isLoggedInToGoogle()
            Log.v(logTag, "isLoggedToGoogle: $isLoggedToGoogle")

            if (!isLoggedToGoogle) {
                onGoogleSignIn()
            } else {
                loginController.signIn(requireActivity())
            }
        } else {
            if (permissionController.isOverlayGranted()) {
                requestConsent()
            } else {
                Log.v(logTag, "onVerifyPermissions")
                permissionController.onStop()
            }
        }
    }

    /**
     * Removes the host's permissions screen, then goes on only if the activity's current fragment,
     * as returned by getFragment, is this one.
     */
    fun requestConsent() {
        (requireActivity() as HostComponent).removePermissionsScreen()

        if (requireActivity().getFragment() != this) {
            Log.d(logTag, "requestConsent: request: skip")
            return
        }

        // Games skip consent and finish at once; others request consent only in a GDPR country
        // when ads should be displayed, otherwise they complete directly.
        if (applicationType == CidApplicationType.Game) {
            Log.d(logTag, "requestConsent: game: skip")
            setupProgress.hideProgress()
            completeSetup()
        } else {
            if (Ads.isGdprCountry(requireContext()) && sdkInternalSettingsRepository.shouldDisplayAds()) {
                Log.d(logTag, "requestConsent: request")
                setupProgress.hideProgress()
                // onEnd completes setup for any result except errors for a consent request already
                // in progress or a destroyed activity; in those two cases the activity stays open.
                consentController.requestConsent2(
                    onStart = {
                        Log.d(logTag, "requestConsent: start")
                        setupProgress.showProgress()
                    },
                    onEnd = { result ->
                        Log.d(logTag, "requestConsent: end: $result")
                        setupProgress.hideProgress()
                        val requestConsentInProgress = result is ConsentResult.Error && result.error is RequestConsentInProgressException
                        val activityDestroyed = result is ConsentResult.Error && result.error is ActivityDestroyedException
                        if (!requestConsentInProgress && !activityDestroyed) {
                            completeSetup()
                        }
                    }
                )
            } else {
                Log.d(logTag, "requestConsent: no need")
                completeSetup()
            }
        }
    }

    /**
     * The result is set before finish so the caller receives RESULT_OK; the same code goes to
     * CidUnityBridge, and the setup-done flag is stored.
     */
    fun completeSetup() {
        Log.d(logTag, "onSetupDone")
        requireActivity().setResult(Activity.RESULT_OK)
        CidUnityBridge.onSetupResult(Activity.RESULT_OK)
        Log.d("Setup", "setResult onSetupDone")
        analyticsTracker.putValues("permissions_enabled_complete", null)
        sdkInternalSettingsRepository.setSetupDone(true)
        requireActivity().finish()
    }

    /**
     * Reports -2 to both the activity and CidUnityBridge and finishes, without storing the
     * setup-done flag.
     */
    fun finishWithError() {
        Log.v(logTag, "setError")
        Log.d("Setup", "setResult setError")
        requireActivity().setResult(-2)
        CidUnityBridge.onSetupResult(-2)
        analyticsTracker.putValues("setup_flow_error", null)
        requireActivity().finish()
    }

    /**
     * Ends the setup with the error result unless the activity is already finishing, so a second
     * call for the same failure reports nothing more.
     */
    fun finishSetup() {
        if (requireActivity().isFinishing) return
        finishWithError()
    }

    /**
     * Hook called for each login-cancel event from the observers; a no-op by default.
     */
    open fun onRegisterCanceled() {
        // do nothing
    }

    /**
     * Hook called after each error event and after a failure is shown once accept was clicked.
     */
    open fun onRegisterError() {
        // do nothing
    }

    /**
     * Wraps the setup config so it can sit in the fragment arguments under "key-setup-config",
     * where setupConfig reads it first.
     */
    class SetupArgs(val config: CidSetupConfig) :
        Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Two instances are equal when their configs are equal, matching hashCode.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SetupArgs) return false

            val otherArgs = other as SetupArgs?
            if (config != otherArgs!!.config) return false

            return true
        }

        override fun hashCode(): Int {
            return config.hashCode()
        }

        override fun toString(): String {
            return "Args(config=$config)"
        }

        /**
         * Writes only the nested config parcelable; createFromParcel must read it back in the same
         * order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(config, flags)
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Parcel
         * reading looks up; the non-null assertion throws if the stored config reads back as null.
         */
        companion object CREATOR : Parcelable.Creator<SetupArgs> {
            override fun createFromParcel(parcel: Parcel): SetupArgs {
                return SetupArgs(parcel.readParcelable(SetupArgs::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<SetupArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

}
