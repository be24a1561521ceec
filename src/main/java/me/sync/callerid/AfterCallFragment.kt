/*
 * Shows the screen after a call ends, picking the regular or missed-call layout from the injected
 * args, sliding the content panel up from below and later sliding it back down before the activity
 * finishes. Dependencies come from a subcomponent of the hosting activity's component and are
 * injected before the layout is inflated, because onCreateView reads args, settings and the ad
 * controller right away. Ad display is handed to a lazily built controller: onCreateView starts
 * it, and the pause, resume and destroy callbacks forward to it, as does the end of the slide-in.
 * The view model gets the navigation actions for call events only between onStart and onStop.
 */
package me.sync.callerid

import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.lifecycle.Observer
import com.makeramen.roundedimageview.RoundedImageView
import javax.inject.Inject
import me.sync.admob.sdk.AdViewContainer
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.callerid.calls.aftercall.view.missed.AfterCallMissedView
import me.sync.callerid.calls.aftercall.view.regular.AfterCallView
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.callerid.calls.common.setSdkProtectIcon
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.sdkcallerid.R

class AfterCallFragment : BackPressHandler() {

    @Inject
    lateinit var viewModel: AfterCallViewModel

    @Inject
    lateinit var navigation: CallScreenActions

    @Inject
    lateinit var phoneNumberHelper: CidPhoneNumberHelper

    @Inject
    lateinit var adLoader: IAdCompositeLoader

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var activityNavigation: ActivityNavigation

    @Inject
    internal lateinit var args: AfterCallParams.AfterCallArgs

    @Inject
    lateinit var sdkInternalSettingsRepository: SdkSettingsRepository

    @Inject
    lateinit var adsConsentManager: ICidAdsConsentManager

    @Inject
    lateinit var adsPrefsHelper: AdsPrefsHelper

    @Inject
    lateinit var adsViewStubAdapter: AdsViewStubAdapter

    @Inject
    lateinit var cidAdsRetention: PreloadCondition

    override fun getLayoutResId(): Int = R.layout.cid_fragment_after_call

    /**
     * Set to true in onDestroyView and back to false in onViewCreated, so other code in the
     * package can check whether the view is gone before touching it.
     */
    internal var isViewDestroyed = false

    /**
     * These lookups call requireView, so reading them before onCreateView has returned a view
     * throws IllegalStateException.
     */
    private val afterCallContent by unsafeLazy {
        requireView().findViewById<AfterCallView>(R.id.cid_after_call_content)
    }

    private val afterCallMissedContent by unsafeLazy {
        requireView().findViewById<AfterCallMissedView>(R.id.cid_after_missed_call_content)
    }

    /**
     * Only one of the two presenters is used in onViewCreated, chosen by args.isMissed, so the
     * other one is never built.
     */
    private val afterCallPresenter by unsafeLazy {
        CallScreenHolder(
            fragment = this,
            view = afterCallContent,
            viewModel = viewModel,
            analyticsTracker = analyticsTracker,
        )
    }

    private val missedCallPresenter by unsafeLazy {
        AfterCallMissedPresenter(
            fragment = this,
            view = afterCallMissedContent,
            viewModel = viewModel,
            analyticsTracker = analyticsTracker,
        )
    }

    private val afterCallBackground by unsafeLazy {
        requireView().findViewById<View>(R.id.cid_after_call_background)
    }

    /**
     * Kept as the Lazy object itself rather than its value; adsDelegate below reads
     * adLoadingState.value.
     */
    internal val fragmentHelper = unsafeLazy { ProgressController(this) }

    /**
     * Reads adsViewStubAdapter, cidAdsRetention and analyticsTracker when first built, so it must
     * not be touched before onBeforeInflate has injected them.
     */
    internal val adLoadingState = unsafeLazy {
        AdLoadingController(
            fragment = this,
            adsViewStubAdapter = this.adsViewStubAdapter,
            cidAdsRetention = cidAdsRetention,
            tracker = analyticsTracker,
        )
    }

    private val adsDelegate: AdLoadingController
        get() = adLoadingState.value

    /**
     * The cast means this fragment only works inside CidAfterCallActivity. Any other host throws
     * ClassCastException. It has to run before inflation because onCreateView uses the injected
     * fields right after it.
     */
    override fun onBeforeInflate() {
        (requireActivity() as CidAfterCallActivity).component
            .newFragmentComponent(AfterCallFragmentModule(this))
            .also { component ->
                component.injectFragment(this)
                component.injectFragment(this)
            }
    }

    /**
     * Once setup is ready, the content slides out and the activity is finished when that animation
     * ends.
     */
    override fun onSetupReady() = slideOutContent(this)

    /**
     * Throws if there is no view yet, or with ClassCastException if the stub view is not an
     * AdViewContainer.
     */
    fun getAdsContainer(): AdViewContainer {
        val adView = requireView().findViewById<View>(R.id.cid_after_call_ads_stub)
        return adView as AdViewContainer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Debug.Log.v(TAG, "AfterCallFragment onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        Debug.Log.v(TAG, "AfterCallFragment onCreateView")
        onBeforeInflate()
        // The root is inflated with attachToRoot false; the fragment framework attaches the
        // returned view itself.
        val root = requireNotNull(inflater.inflate(getLayoutResId(), container, false))

        // Exactly one of the two content layouts is visible: isMissed true shows the missed-call
        // view, false shows the regular one.
        root.findViewById<View>(R.id.cid_after_call_content).apply {
            visibility = if (!args.isMissed) View.VISIBLE else View.GONE
        }
        root.findViewById<View>(R.id.cid_after_missed_call_content).apply {
            visibility = if (args.isMissed) View.VISIBLE else View.GONE
        }

        root.findViewById<RoundedImageView>(R.id.cid_ic_logo).apply {
            this.setSdkProtectIcon()
        }

        val adStub = root.findViewById<AdViewContainer>(R.id.cid_after_call_ads_stub).apply {
            val uiContext = requireContext()
            // SdkTheme must be initialized before this view is created; otherwise creation fails
            // here.
            val theme = SdkTheme.instance ?: throw IllegalStateException("Requires SdkTheme.init")
            setBackgroundColorTint(theme.getColor(uiContext, "cid_theme_main_bg").color)
        }

        // Even when ads are off, the pause, resume and destroy callbacks still read adsDelegate,
        // so the controller is created anyway, just without an ad being shown.
        if (sdkInternalSettingsRepository.shouldDisplayAds()) {
            adsDelegate.showAd(adStub)
        } else {
            adStub.changeVisibility(visibility = View.GONE)
        }

        return root
    }

    override fun onDestroyView() {
        // The flag is raised before the ad controller is torn down, so anything that checks it
        // during teardown already sees the view as gone.
        isViewDestroyed = true
        adsDelegate.onAdLoadingDestroy()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        adsDelegate.onAdLoadingPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.setOverlayEnabled(true)
        adsDelegate.onAdLoadingResume()
    }

    override fun onStart() {
        super.onStart()
        // Navigation is handed in on start and cleared on stop, so call events reach the screen
        // actions only while the fragment is started.
        viewModel.handleCallEvent(navigation)
    }

    override fun onStop() {
        super.onStop()
        viewModel.handleCallEvent(null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewDestroyed = false

        slideInView(requireView().findViewById(R.id.cid_after_call_content_holder))

        // Each emission replaces the background click listener with one built from the latest
        // value. Observing with viewLifecycleOwner stops the updates once the view is destroyed.
        viewModel.settingsLiveData.observe(viewLifecycleOwner, Observer { isClickable ->
            Debug.Log.v("AfterCall", "isBackgroundClickable: $isClickable")
            afterCallBackground.setDebounceClickListener(
                ClickableFinishListener(
                    isClickable,
                    this
                )
            )
        })

        // The holder claims every touch, so taps on the content never reach the views behind it,
        // such as the background with its click listener.
        requireView().findViewById<ViewGroup>(R.id.cid_after_call_content_holder)
            .setOnTouchListener(::consumeTouch)

        if (args.isMissed)
            missedCallPresenter.dismiss()
        else
            afterCallPresenter.dismiss()
    }

    /**
     * The view starts one full screen height below its place, for example 2340 px on a 1080×2340
     * screen, and moves to 0 in 220 ms. When it gets there, the ad controller is told through
     * onSlideInEnd.
     */
    private fun slideInView(view: View) {
        view.apply {
            translationY = ScreenUtils.getScreenResolution(requireContext()).y.toFloat()
            animate()
                .translationY(0f)
                .setDuration(220)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction { onSlideInEnd(this@AfterCallFragment) }
                .start()
        }
    }

    companion object {

        private const val TAG = "AfterCallFragment"

        private fun onSlideInEnd(afterCallFragment: AfterCallFragment) {
            afterCallFragment.adsDelegate.onAnimationEnd()
        }

        /**
         * Returning true marks every touch as handled, whatever the view or event.
         */
        private fun consumeTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }

        /**
         * This mirrors slideInView: the holder moves down by the screen height in 250 ms, and only
         * at the end of the animation is FinishActivityOnAnimationEnd run for the fragment.
         */
        internal fun slideOutContent(fragment: AfterCallFragment) {
            fragment.requireView().findViewById<ViewGroup>(R.id.cid_after_call_content_holder)
                .animate()
                .translationY(ScreenUtils.getScreenResolution(fragment.requireContext()).y.toFloat())
                .setDuration(250)
                .setInterpolator(AccelerateInterpolator())
                .setListener(object : NoOpAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) =
                        FinishActivityOnAnimationEnd(fragment).invoke(animation)
                })
                .start()
        }
    }

}
