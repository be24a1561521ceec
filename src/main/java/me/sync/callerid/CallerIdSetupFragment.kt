/*
 * Builds the caller-ID consent screen hosted by CidSetupActivity and drives the user's accept,
 * decline or back choice. The layout is picked from the setup layout's application type and mode.
 * Terms-of-use and privacy-policy words in the description are then made tappable when the config
 * is valid and both links are present. One of two game description variants is shown and the
 * buttons are wired to consent updates, analytics and setup cancellation. For Game auth, the
 * screen also tries a silent login when the user is not registered and no call is active. A
 * prompt-view analytics event fires one second after each resume.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner

import javax.inject.Inject

import me.sync.callerid.CallerIdSdkApi.PermissionSetupMode
import me.sync.callerid.calls.common.callback
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.callerid.calls.common.setSdkProtectIcon
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.sdk.AuthType
import me.sync.callerid.sdk.AuthTypeData
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupCanceledWhenStep
import me.sync.callerid.sdk.CidSetupConfig
import me.sync.callerid.sdk.isValid
import me.sync.sdkcallerid.R

internal class CallerIdSetupFragment : BaseCallerIdSetupFragment() {
    /**
     * Used both as the Debug log tag in this class and as the value of logTag.
     */
    private val tag = "CallerIdSetupFragment"

    /**
     * Only its authType is read, to decide whether the silent-login attempt at the end of
     * onViewCreated runs.
     */
    @Inject lateinit var authTypeData: AuthTypeData
    /**
     * Holds the flag that limits the first-time prompt analytics event to a single send.
     */
    @Inject lateinit var settingsRepository: SdkSettingsRepository

    override fun injectDependencies() {
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // CidSetupActivity.
        val setupActivity = requireActivity() as CidSetupActivity
        val fragmentComponent = setupActivity.component.createFragmentComponent(FragmentModule(this))
        fragmentComponent.injectFragment(this)
        fragmentComponent.injectFragment(this)
    }

    /**
     * Observers bound through this follow the view's lifetime, so it is only usable between
     * onCreateView and onDestroyView.
     */
    override val lifecycleOwner: LifecycleOwner
        get() = viewLifecycleOwner

    override val logTag: String
        get() = tag


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Pending setup is initialized first because getLayoutResId and setupViews below read
        // setupLayout and setupConfig.
        if (setupPending) initialize()

        // Calculate the layout id before inflating
        val layoutId = getLayoutResId()

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(layoutId, container, false)

        setupViews(view, setupConfig, savedInstanceState)

        return view
    }

    override fun onResume() {
        // If the view is null, nothing is posted and no prompt view is tracked for this resume.
        view?.postDelayed({
            trackPromptView()
        }, 1000)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = setupConfig

        // Null screens are skipped. The theme's main background tint is applied only when there is
        // no config or the config has no backgroundColor; a configured color leaves the screens
        // untouched here.
        listOf(
            privacyPolicyScreen,
            drawOnTopScreen,
            specialPermissionsScreen,
            autoStartScreen
        )
            .filterNotNull()
            .forEach { theView ->
                config?.backgroundColor ?: run {
                    theView.setBackgroundColorTint(
                        SdkTheme.instance.getColor(requireContext(), "cid_theme_main_bg").color
                    )
                }
            }

        // Spans are built only when the config is valid and both links are non-blank; an invalid
        // or missing config takes the else branch instead.
        if (config != null && config.isValid()) {
            val privacyPolicyLink = setupConfig?.privacyPolicyLink
            val termsOfUseLink = setupConfig?.termsOfUseLink

            if (!privacyPolicyLink.isNullOrBlank() && !termsOfUseLink.isNullOrBlank()) {
                val termsOfUseText = CallerIdSdk.getString(R.string.cid_term_of_use)
                val privacyPolicyText = CallerIdSdk.getString(R.string.cid_privacy_policy)
                // Only a Game app in OnePage mode uses the one-page string. Every other
                // combination uses the shared template, and both receive the terms text and the
                // privacy text as format arguments.
                val descriptionResId = when (setupLayout.applicationType) {
                    CidApplicationType.Game -> {
                        when (setupLayout.sliderMode) {
                            PermissionSetupMode.OnePage -> R.string.cid_caller_id_one_page_policy_description
                            PermissionSetupMode.Slider -> R.string.cid_caller_id_policy_description_template
                        }
                    }
                    else -> R.string.cid_caller_id_policy_description_template
                }
                val description =
                    CallerIdSdk.getString(
                        descriptionResId,
                        termsOfUseText,
                        privacyPolicyText
                    )

                val spannableString = SpannableStringBuilder(description)

                // The search is case-insensitive and finds the first occurrence. For a
                // 60-character description with a 12-character term at 48, the end is 60, which is
                // not below the length, so no span is set.
                val termsOfUseStart = spannableString.indexOf(termsOfUseText, ignoreCase = true)
                val termsOfUseEnd = termsOfUseStart + termsOfUseText.length
                if (termsOfUseStart >= 0 && termsOfUseEnd < spannableString.length) {
                    // Marks the found range with TermsOfUseClickHandler, passing the configured
                    // textLinkColor when present alongside the theme blue color resource.
                    spannableString.callback(
                        requireActivity(),
                        termsOfUseStart,
                        termsOfUseEnd,
                        R.color.cid_theme_blue,
                        setupConfig?.textLinkColor?.color,
                        true,
                        TermsOfUseClickHandler(this, termsOfUseLink)
                    )
                }

                // The privacy policy span follows the same rules as the terms span: first
                // case-insensitive match, and only when its end is below the description length.
                val privacyPolicyStart =
                    spannableString.indexOf(privacyPolicyText, ignoreCase = true)
                val privacyPolicyEnd = privacyPolicyStart + privacyPolicyText.length
                if (privacyPolicyStart >= 0 && privacyPolicyEnd < spannableString.length) {
                    spannableString.callback(
                        requireActivity(),
                        privacyPolicyStart,
                        privacyPolicyEnd,
                        R.color.cid_theme_blue,
                        setupConfig?.textLinkColor?.color,
                        true,
                        PrivacyPolicyClickHandler(this, privacyPolicyLink)
                    )
                }

                if (setupLayout.applicationType == CidApplicationType.Game) {
                    // The custom variant may be absent from the layout, but the default variant
                    // must exist. Casting a missing default view to the non-null type throws.
                    val customGameDescription = view.findViewById<View>(R.id.cid_custom_game_setup_description) as ConsentDialogViews?
                    val defaultGameDescription = view.findViewById<View>(R.id.cid_default_game_setup_description) as ConsentDialogViews
                    // Both game variants get the same spannable. LinkMovementMethod is what lets
                    // taps reach the click spans.
                    customGameDescription?.privacyPolicyTextView?.movementMethod =
                        LinkMovementMethod.getInstance()
                    customGameDescription?.privacyPolicyTextView?.text = spannableString
                    defaultGameDescription.privacyPolicyTextView?.movementMethod =
                        LinkMovementMethod.getInstance()
                    defaultGameDescription.privacyPolicyTextView?.text = spannableString
                } else if (setupLayout.applicationType == CidApplicationType.General) {
                    val descriptionTextView =
                        view.findViewById<TextView>(R.id.cid_privacy_policy_and_terms_of_service)
                    descriptionTextView.movementMethod = LinkMovementMethod.getInstance()
                    descriptionTextView.text = spannableString
                }
            }
        } else {
            // Without valid links no spans are built. The text views only get a movement method
            // and linksClickable, so they keep whatever text the layout supplies.
            if (setupLayout.applicationType == CidApplicationType.Game) {
                val customGameDescription = view.findViewById<View>(R.id.cid_custom_game_setup_description) as ConsentDialogViews?
                val defaultGameDescription = view.findViewById<View>(R.id.cid_default_game_setup_description) as ConsentDialogViews
                customGameDescription?.privacyPolicyTextView?.movementMethod =
                    LinkMovementMethod.getInstance()
                customGameDescription?.privacyPolicyTextView?.linksClickable = true
                defaultGameDescription.privacyPolicyTextView?.movementMethod =
                    LinkMovementMethod.getInstance()
                defaultGameDescription.privacyPolicyTextView?.linksClickable = true
            } else if (setupLayout.applicationType == CidApplicationType.General) {
                val descriptionTextView =
                    view.findViewById<TextView>(R.id.cid_privacy_policy_and_terms_of_service)
                descriptionTextView.movementMethod = LinkMovementMethod.getInstance()
                descriptionTextView.linksClickable = true
            }
        }


        setupLayout.applyBackground(view)

        // Back withdraws consent, records the dismiss event and cancels setup with the CloseClick
        // step.
        setupLayout.setupBackButton(
            view = view,
            onClick = {
                Debug.Log.v(tag, "onBackClicked")
                privacySettingsRepository.updateConsent(false)
                Debug.Log.d("Setup", "setResult onBackClicked")
                analyticsTracker.putValues("sdk_main_screen_clicked_dismiss", null)
                cancelSetup(CidSetupCanceledWhenStep.CloseClick)
            },
        )

        // The same Setup view type drives both the description text and the button styling below.
        val viewType = SetupViewType.Setup

        if (setupLayout.applicationType == CidApplicationType.Game) {
            val customGameDescription = view.findViewById<View>(R.id.cid_custom_game_setup_description) as ConsentDialogViews?
            val defaultGameDescription = view.findViewById<View>(R.id.cid_default_game_setup_description) as ConsentDialogViews

            setupLayout.applyDescriptionText(
                views = customGameDescription,
                viewType = viewType,
                rootView = null
            )

            // Only the default variant is given the root view; the custom variant gets null.
            setupLayout.applyDescriptionText(
                views = defaultGameDescription,
                viewType = viewType,
                rootView = view
            )

            // Textual mode and OnePage mode both show the default variant; OnePage also sets the
            // protect icon. In slider mode, includeAppIcon picks the custom variant. The header
            // layout is applied to the custom variant in every case except slider without an app
            // icon, even when that variant is hidden.
            if (setupLayout.isTextualMode()) {
                defaultGameDescription.changeVisibility(View.VISIBLE)
                customGameDescription?.changeVisibility(View.GONE)
                setupLayout.applyHeaderLayout(customGameDescription)
            } else if (setupLayout.sliderMode == PermissionSetupMode.OnePage) {
                defaultGameDescription.logoImageView?.setSdkProtectIcon()
                defaultGameDescription.changeVisibility(View.VISIBLE)
                customGameDescription?.changeVisibility(View.GONE)
                setupLayout.applyHeaderLayout(customGameDescription)
            } else {
                if (setupLayout.gameSetupConfig.includeAppIcon) {
                    defaultGameDescription.changeVisibility(View.GONE)
                    customGameDescription?.changeVisibility(View.VISIBLE)
                    setupLayout.applyHeaderLayout(customGameDescription)
                } else {
                    defaultGameDescription.changeVisibility(View.VISIBLE)
                    customGameDescription?.changeVisibility(View.GONE)
                }
            }
        }

        setupLayout.applyButtonStyles(viewType, acceptButton, declineButton)

        // Debouncing keeps a quick double tap from calling onAcceptClicked twice.
        DialogViewUtils.setDebounceClickListener(acceptButton) {
            onAcceptClicked(false)
        }

        // Decline differs from back only in the cancel step, DenyClicked, and in recording
        // analytics after cancelling rather than before.
        DialogViewUtils.setDebounceClickListener(declineButton) {
            Debug.Log.v(tag, "onDenyClicked")
            privacySettingsRepository.updateConsent(false)
            Debug.Log.d("Setup", "setResult onDenyClicked")
            cancelSetup(CidSetupCanceledWhenStep.DenyClicked)
            analyticsTracker.putValues("sdk_main_screen_clicked_dismiss", null)

        }
        observeViewModel(view)

        if (authTypeData.authType == AuthType.Game) {
            Debug.Log.v(tag, "trySilentRegister")
            // Comparing with true treats a null result the same as not registered.
            val isRegistered =
                callerIdApiManager.isRegistered() == true
            // A silent login is not attempted while a call or VoIP session holds the audio mode.
            val isPhoneBusy = isCallActive()
            if (!isRegistered && !isPhoneBusy) {
                val isLoggedToGoogle: Boolean =
                    callerIdApiManager.isLoggedInToGoogle()
                Debug.Log.v(tag, "isLoggedToGoogle: $isLoggedToGoogle")
                // A silent login is started only when the user is neither registered nor already
                // signed in to Google.
                if (!isLoggedToGoogle) {
                    silentLoginManager.trySilentLogin()
                }
            }
        }
    }

    override fun removePermissionsScreen() {
        (requireActivity() as HostComponent).removePermissionsScreen()
    }

    override fun showPermissionsScreen() {
        (requireActivity() as HostComponent).showPermissionsScreen()
    }

    @LayoutRes
    override fun getLayoutResId(): Int = when (setupLayout.applicationType) {
            // Game apps use the textual layout first, then the one-page layout for OnePage mode,
            // otherwise the slider layout; every other application type uses the general setup
            // layout.
            CidApplicationType.Game -> if (setupLayout.isTextualMode()) R.layout.cid_fragment_game_textual_setup
                                        else if (setupLayout.sliderMode == PermissionSetupMode.OnePage) R.layout.cid_fragment_game_one_page_setup
                                        else R.layout.cid_fragment_game_setup
            else -> R.layout.cid_fragment_setup
        }

    /**
     * A call is in progress while the audio mode is a call mode.
     */
    private fun isCallActive(): Boolean {
        // The safe cast makes a missing AudioManager count as no active call.
        val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        return audioManager?.mode == AudioManager.MODE_IN_CALL ||
            audioManager?.mode == AudioManager.MODE_IN_COMMUNICATION
    }

    private fun trackPromptView() {
        // The guard drops the delayed event if the fragment paused during the one-second wait.
        if (!isResumed) return
        // The first-time event is sent once and then flagged; the general prompt event is sent on
        // every qualifying resume.
        if (!settingsRepository.getIsFirstTimePromptShown()) {
            analyticsTracker.putValues("sdk_main_prompt_view_first_time", null)
            settingsRepository.markFirstTimePromptShown()
        }
        analyticsTracker.putValues("sdk_main_prompt_view", null)
    }

    /**
     * The description views are Views in the layout, so their visibility is set on the View.
     */
    private fun ConsentDialogViews.changeVisibility(visibility: Int) {
        (this as View).changeVisibility(visibility)
    }

    companion object {
        /**
         * The config travels in the arguments under "key-setup-config"; null adds no arguments.
         */
        fun newInstance(config: CidSetupConfig?): CallerIdSetupFragment {
            // A null config leaves arguments unset, so the fragment starts without a setup config.
            return CallerIdSetupFragment().apply {
                config?.let { arguments = bundleOf("key-setup-config" to SetupArgs(it)) }
            }
        }

        @JvmStatic
        fun CallerIdSetupFragment.openUrl(url: String) {
            // Any failure in starting the viewer, such as no app handling ACTION_VIEW for the URI,
            // is logged instead of thrown.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(url.toUri())
                requireActivity().startActivity(intent)
            } catch (e: Exception) {
                DialogViewUtils.logError(e)
            }
        }

    }
}
