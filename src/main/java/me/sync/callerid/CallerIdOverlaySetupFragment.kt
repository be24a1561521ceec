/*
 * Builds the permission setup screen, whose drawing-on-top, special-permission and autostart views
 * sit in a view flipper. onCreateView runs any pending initialization, inflates the layout and
 * binds the views. onViewCreated tints each screen with the theme background when the config gives
 * no background color, then observes the view model. Dependencies come from the host activity's
 * component, so the host must be a CidSetupActivity whose component is a CidSetupComponent.
 */
package me.sync.callerid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.lifecycle.LifecycleOwner
import me.sync.callerid.calls.common.setBackgroundColorTint
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupConfig
import me.sync.sdkcallerid.R

internal class CallerIdOverlaySetupFragment : BaseCallerIdSetupFragment() {
    override fun getLayoutResId(): Int = setupLayout.layoutResId

    override val lifecycleOwner: LifecycleOwner
        get() = viewLifecycleOwner

    override val logTag: String
        get() = tag
    private val tag = "CallerIdOverlaySetupFragment"

    override fun injectDependencies() {
        val fragmentComponent = ((requireActivity() as CidSetupActivity).component as CidSetupComponent)
            .settingsFragmentComponent(OverlaySetupFragmentModule(this))
        fragmentComponent.injectFragment(this)
        fragmentComponent.injectFragment(this)
    }

    override fun setupViews(view: View, config: CidSetupConfig?, savedInstanceState: Bundle?) {
        SetupPresenter.applyEnhancedImage(setupLayout, view)
        setupLayout.applyFlipperBackground(
            viewFlipper = view.findViewById(R.id.viewFlipper)
        )

        view.findViewById<ViewFlipper>(R.id.viewFlipper)?.let {
            // A saved index restores the flipper's page. A missing key or a null bundle yields -1,
            // so on first creation no page change is animated.
            val newChild = savedInstanceState?.getInt("key-cid-displayedChild", -1) ?: -1
            if (newChild >= 0) {
                showDisplayedChildAnimated(it, newChild)
            }
        }

        // In OnePage mode the three view holders are not bound, but the setup calls below still
        // run when a config is present.
        val legacyFlipAllowed = setupLayout.sliderMode != CallerIdSdkApi.PermissionSetupMode.OnePage

        if (legacyFlipAllowed) {
            setupLayout.bindGameViews(DrawOnTopViewHolder(view, setupLayout))
        }

        if (legacyFlipAllowed) {
            setupLayout.bindGameViews(SpecialPermissionsScreenViews(view))
        }

        if (legacyFlipAllowed) {
            setupLayout.bindGameViews(AutostartPermissionView(view))
        }

        // Without a config the three screens are not set up.
        config ?: return

        setupDrawOnTopView(view, config)
        setupSpecialPermissionsView(view, config)
        setupAutoStartView(view, config)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (setupPending) {
            initialize()
        }

        val layout =
            inflater.inflate(getLayoutResId(), container, false)

        setupViews(layout, setupConfig, savedInstanceState)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val currentConfig = setupConfig

        // listOfNotNull skips any screen whose value is null, so only existing screens are tinted.
        listOfNotNull(
            drawOnTopScreenLazy.value,
            specialPermissionsScreenLazy.value,
            autoStartScreenLazy.value
        ).forEach {
            if (currentConfig?.backgroundColor == null) {
                val context = requireContext()
                // SdkTheme must be initialized before the view is created; otherwise error throws
                // IllegalStateException.
                val sdkTheme = SdkTheme.instance ?: error("Requires SdkTheme.init")
                it.setBackgroundColorTint(sdkTheme.getColor(context, "cid_theme_main_bg").color)
            }
        }

        observeViewModel(view)
    }

    /**
     * The host activity must implement HostComponent, or the cast throws ClassCastException.
     */
    override fun removePermissionsScreen() {
        (requireActivity() as HostComponent).removePermissionsScreen()
    }

    override fun showPermissionsScreen() {
        (requireActivity() as HostComponent).showPermissionsScreen()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
