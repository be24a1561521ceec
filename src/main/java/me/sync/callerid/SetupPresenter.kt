/*
 * Styles the permission-setup screens of the caller-id SDK. It applies game-specific layout,
 * header, orientation, back button, background, images, fonts, colors and texts when the
 * application type is Game, and leaves views mostly untouched otherwise. Each method reads the
 * host's game setup config, falling back to builder defaults, and the remote config from the
 * settings repository, then writes onto views the caller passes in. Textual mode, which the remote
 * config or the injected UI mode can switch on, skips custom backgrounds, fonts and text colors
 * and forces a blue turn-on button. Raw-resource images are loaded by file name through Glide and
 * arrive asynchronously.
 */
package me.sync.callerid

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hoc081098.flowext.timer
import com.makeramen.roundedimageview.RoundedImageView

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.flow.launchIn

import me.sync.callerid.CallerIdSdkApi.PermissionSetupMode
import me.sync.callerid.CallerIdSdkApi.PermissionUiMode
import me.sync.callerid.OrientationManager.Orientation
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.getRawIdentifier
import me.sync.callerid.calls.common.getRawResourceUri
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.common.isRtl
import me.sync.callerid.calls.common.setSdkAppIcon
import me.sync.callerid.calls.common.toPx
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.theme.scheme.fromHex
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidGameSetupConfig
import me.sync.callerid.sdk.CidGameSetupConfigBuilder
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.divide
import me.sync.callerid.sdk.getBackButtonColor
import me.sync.callerid.sdk.getBackButtonResId
import me.sync.callerid.sdk.getCustomFontName
import me.sync.callerid.sdk.getCustomRawBackgroundResourceImageFileNameWithoutExtension
import me.sync.callerid.sdk.getCustomRawResourceImageFileNameWithoutExtension
import me.sync.callerid.sdk.getSkipButtonTitle
import me.sync.callerid.sdk.getSubtitleText
import me.sync.callerid.sdk.getTitleText
import me.sync.callerid.sdk.getTurnOnButtonTitle
import me.sync.sdkcallerid.R

/**
 * One shared instance per injection graph. It keeps no view references: every view it touches is
 * passed into the call, and the config is re-read from the provider on each access of
 * gameSetupConfig.
 */
@Singleton
internal class SetupPresenter @Inject constructor(
    @ApplicationContext val context: Context,
    val applicationType: CidApplicationType,
    val gameSetupConfigProvider: CidGameSetupConfigProvider,
    val sliderMode: PermissionSetupMode,
    val setupUiMode: PermissionUiMode,
    val sdkInternalSettingsRepository: SdkSettingsRepository,
) {

    /**
     * The host's game setup config; without one, the builder's defaults apply.
     */
    val gameSetupConfig: CidGameSetupConfig
        get() = gameSetupConfigProvider.gameSetupConfig ?: CidGameSetupConfigBuilder().build()

    /**
     * Fixed at construction: only the Game type gets the game overlay layout, and every other type
     * gets the standard overlay layout.
     */
    val layoutResId: Int = when (applicationType) {
        CidApplicationType.Game -> R.layout.cid_fragment_game_overlay_setup
        else -> R.layout.cid_fragment_overlay_setup
    }

    /**
     * An explicit font resource id in the config wins over the raw-resource font. The raw path is
     * tried only when the config flag is set, using the custom name or
     * "cid_setup_caller_id_text_font". Null means neither produced a font, and callers then keep
     * the layout's typeface.
     */
    fun getTextTypeface(
        context: Context
    ): Typeface? {
        val textFontResId = gameSetupConfig.textFontResId
        val useCustomRawResourceTextFont = gameSetupConfig.useCustomRawResourceTextFont

        val customFontName = if (useCustomRawResourceTextFont) {
            gameSetupConfig.getCustomFontName()
                ?: "cid_setup_caller_id_text_font"
        } else {
            null
        }

        if (textFontResId != null) {
            return ResourcesCompat.getFont(context, textFontResId)
        }
        if (customFontName != null) {
            val fontResId = getRawIdentifier(context, customFontName)
            // An identifier of 0 is treated as not found, so a missing raw font falls through to
            // null instead of being loaded.
            if (fontResId != 0) {
                return ResourcesCompat.getFont(context, fontResId)
            }
        }
        return null
    }

    /**
     * Non-Game types always get DEFAULT. For Game, the remote flag picks the close or back icon,
     * and the show delay is kept only when it lies in 0..10. For example, 15 becomes null and is
     * treated like no delay.
     */
    fun getBackButtonConfig(): SetupLayoutCloseButtonConfig {
        val remoteConfig = sdkInternalSettingsRepository.remoteConfig
        if (applicationType != CidApplicationType.Game) {
            return SetupLayoutCloseButtonConfig.DEFAULT
        }
        val defaultIconRes = if (remoteConfig.useXAsSetupBackButton) {
            R.drawable.cid_ic_close
        } else {
            R.drawable.cid_ic_back
        }
        // Only delays between 0 and 10 seconds are accepted.
        val delayTime = remoteConfig.setupCloseButtonShowDelay?.takeIf { it in 0..10 }
        // The builder only carries the two values, which are read straight back into the config
        // object.
        val builder = SetupLayoutCloseButtonConfigBuilder()
        builder.iconResId = defaultIconRes
        builder.delayTime = delayTime
        return SetupLayoutCloseButtonConfig(builder.iconResId, builder.delayTime)
    }

    /**
     * Either source is enough to switch textual mode on. The remote config is read on every call,
     * so a changed remote value takes effect at the next styling call.
     */
    fun isTextualMode(): Boolean {
        return sdkInternalSettingsRepository.remoteConfig.mainScreenUiMode == SetupFlowType.Textual
                || setupUiMode == PermissionUiMode.Textual
    }

    /**
     * Does nothing for non-Game types or in one-page mode. Otherwise the three header views must
     * exist in the layout, because the non-null assertions throw if any is missing.
     */
    fun populateGameHeader(view: View) {
        when (applicationType) {
            CidApplicationType.Game -> {
                if (sliderMode == PermissionSetupMode.OnePage) {
                    return
                }

                val context = view.context

                val appNameHeader = view.findViewById<TextView>(R.id.cid_display_over_other_apps_app_name)!!
                val descriptionTextView = view.findViewById<TextView>(R.id.cid_display_over_other_apps_text)!!
                val headerLogo = view.findViewById<RoundedImageView>(R.id.cid_ic_logo)!!

                headerLogo.setSdkAppIcon()
                val appName = getSdkApplicationName(context)
                appNameHeader.text = appName
                descriptionTextView.text =
                    CallerIdSdk.getString(R.string.cid_game_permission_caller_id_description, appName)
            }
            else -> return
        }
    }

    /**
     * Games are left free here because their orientation is set through applyOrientation. Other
     * types are forced to portrait on every API level except 26 (O), where the requested
     * orientation is not touched.
     */
    fun lockPortraitOrientation(activity: CidSetupActivity) {
        when (applicationType) {
            CidApplicationType.Game -> Unit
            else -> {
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }

    /**
     * Only Game types follow the orientation manager's value, and API 26 (O) is skipped just as in
     * lockPortraitOrientation.
     */
    fun applyOrientation(activity: CidSetupActivity, orientation: Orientation) {
        when (applicationType) {
            CidApplicationType.Game -> {
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                    activity.requestedOrientation = when (orientation) {
                        Orientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        Orientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }
            else -> Unit
        }
    }

    /**
     * Returns whether the background is handled. It returns false for a null view or a raw file
     * that cannot be resolved, and true in textual mode without loading anything. It also returns
     * true as soon as a Glide load is started, before the drawable actually arrives through
     * BackgroundTarget.
     */
    fun applyBackground(logoLl: View?): Boolean {
        Debug.Log.v("setup", "displayBackground")

        if (logoLl == null) {
            return false
        }

        if (isTextualMode()) {
            return true
        }

        val fileName: String = gameSetupConfig
            .getCustomRawBackgroundResourceImageFileNameWithoutExtension()
            ?: "cid_setup_caller_id_background_image"

        Debug.Log.v("setup", "fileName $fileName")

        val uri = getRawResourceUri(
            context,
            fileName
        )

        // Returning false lets applyFlipperBackground fall back to the drawable resource or color.
        if (uri == null) {
            return false
        }

        Debug.Log.v("setup", "uri $uri")

        // The image is cross-faded in and scaled center-inside. BackgroundTarget then sets it as
        // the view's background instead of an image source.
        Glide.with(logoLl.context)
            .load(uri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(
                RequestOptions()
                    .centerInside()
            )
            .into(BackgroundTarget(logoLl))

        return true
    }

    /**
     * Game only. Texts are refreshed first, then the back button is set up without a scope or
     * click action, so a configured delay never hides it here and its visibility follows
     * includeBackButton. The optional main image, description and button styling follow, with the
     * card's model used as the view type.
     */
    fun bindGameViews(drawOnTopView: CallerIdCardView) {
        when (applicationType) {
            CidApplicationType.Game -> {
                drawOnTopView.updateTexts()
                setupBackButton(drawOnTopView.view, drawOnTopView.avatarView, drawOnTopView.titleTextView)
                if (gameSetupConfig.useCustomRawResourceImage) {
                    drawOnTopView.mainImage?.let { gameImg ->
                        val fileName = gameSetupConfig
                            .getCustomRawResourceImageFileNameWithoutExtension()
                            ?: "cid_setup_caller_id_image"
                        // If the raw file cannot be resolved, the image silently keeps whatever
                        // the layout gave it.
                        val uri = getRawResourceUri(context, fileName)
                        if (uri != null) {
                            Glide.with(gameImg)
                                .load(uri)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(
                                    RequestOptions()
                                        .centerInside()
                                )
                                .into(gameImg)
                        }
                    }
                }
                // rootView is null here, so in textual landscape only the first description part
                // can be shown by this call.
                applyDescriptionText(drawOnTopView, drawOnTopView.model, null)
                applyButtonStyles(drawOnTopView.model, drawOnTopView.numberView, drawOnTopView.nameView)
            }
            else -> Unit
        }
    }

    /**
     * Priority for Game: textual mode changes nothing. Next comes the custom raw background if its
     * flag is set and a load starts, then the config's drawable resource, then the background
     * color. If none applies, the flipper keeps its layout background.
     */
    fun applyFlipperBackground(viewFlipper: ViewFlipper?) {
        when (applicationType) {
            CidApplicationType.Game -> {
                if (isTextualMode()) {
                    return
                }

                if (gameSetupConfig.useCustomRawBackgroundResourceImage) {
                    if (applyBackground(viewFlipper)) {
                        return
                    }
                }

                val bgRes = gameSetupConfig.backgroundDrawableResId

                if (bgRes != null) {
                    viewFlipper?.setBackgroundResource(bgRes)
                    return
                }

                val bgColor = getBackgroundColor()

                if (bgColor != null) {
                    viewFlipper?.let {
                        // Both the tint list and the plain color are set to the same value.
                        ViewCompat.setBackgroundTintList(it, ColorStateList.valueOf(bgColor))
                    }
                    viewFlipper?.setBackgroundColor(bgColor)
                }
            }
            else -> Unit
        }
    }

    /**
     * Returns this so calls can be chained. By default the close button and the title view are
     * looked up inside the given view. The delayed reveal only runs when a scope is passed, and a
     * click handler is installed only when onClick is given.
     */
    fun setupBackButton(
        view: View,
        closeButton: ImageView? = view.findViewById(R.id.cid_close_btn),
        titleTextView: TextView? = (view.findViewById<View>(R.id.cid_custom_game_setup_description) as ConsentDialogViews?)?.titleTextView,
        scope: ReusableCallerIdScope? = null,
        onClick: BackClickAction? = null
    ): SetupPresenter {
        // Orientation is read from the view's current configuration and drives both the
        // hidden-button visibility rule and the title margin below.
        val landscape = view.isLandscape()
        when (applicationType) {
            CidApplicationType.Game -> {
                var backButtonEffectConfigured = false
                // When a close button and an icon are available, the icon and visibility are
                // handled here. The flag then tells the fallbacks below to leave both alone.
                closeButton?.let { image ->
                    val config = getBackButtonConfig()
                    config.iconResId?.let { iconRes ->
                        image.setImageResource(iconRes)

                        // The button stays hidden until the configured delay (seconds, minus 300 ms) has passed.
                        val animDurationMs = config.delayTime
                            ?.takeIf { it > 0 }
                            ?.let { it * 1000 - 300 }
                            ?: 0

                        // Example: a delay of 3 gives 3*1000-300 = 2700 ms, so the button turns
                        // visible 2.7 s after setup. If the scope is cancelled before the timer
                        // fires, the button stays invisible.
                        if (animDurationMs > 0 && scope != null) {
                            image.changeVisibility(View.INVISIBLE)
                            timer(0, animDurationMs.toDuration(DurationUnit.MILLISECONDS))
                                .doOnNext {
                                    image.changeVisibility(View.VISIBLE)
                                }.launchIn(scope)
                        } else {
                            // Visibility rule used in both places: included means VISIBLE.
                            // Excluded means INVISIBLE in portrait, which keeps its space, and
                            // GONE in landscape.
                            image.changeVisibility(
                                if (gameSetupConfig.includeBackButton) View.VISIBLE else if (landscape.not()) View.INVISIBLE else View.GONE
                            )
                        }
                        backButtonEffectConfigured = true
                    }
                }

                if (isTextualMode().not()) {
                    // The config's own back-button resource replaces the icon only when no icon
                    // was set in the block above.
                    if (backButtonEffectConfigured.not()) {
                        val defaultIconResId: Int? = if (isTextualMode()) {
                            getBackButtonConfig().iconResId ?: when (applicationType) {
                                CidApplicationType.Game ->
                                    if (isTextualMode()) R.drawable.cid_ic_close else R.drawable.cid_ic_back
                                else -> R.drawable.cid_ic_back
                            }
                        } else {
                            null
                        }
                        gameSetupConfig
                            .getBackButtonResId(defaultResId = defaultIconResId ?: R.drawable.cid_ic_back)
                            ?.let { iconRes ->
                                closeButton?.setImageResource(iconRes)
                            }
                    }
                    // The config's tint applies to whichever icon ended up on the button,
                    // including the one chosen from the remote config.
                    gameSetupConfig.getBackButtonColor(context)?.let { color ->
                        closeButton?.let {
                            ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(color))
                        }
                    }
                }
                if (onClick != null) {
                    // A debounced listener is used, so rapid repeated taps do not each trigger the
                    // back action.
                    closeButton?.setDebounceClickListener(onClick)
                }
                if (backButtonEffectConfigured.not()) {
                    closeButton?.changeVisibility(
                        if (gameSetupConfig.includeBackButton) View.VISIBLE else if (landscape.not()) View.INVISIBLE else View.GONE
                    )
                }
                // In landscape the title moves up by 20dp only when the back button is included.
                // The offset is subtracted from the margin the title has at call time; for
                // example, a margin of 60px with a 40px offset becomes 20px.
                if (landscape && titleTextView != null) {
                    val backButtonOffset = if (gameSetupConfig.includeBackButton) {
                        context.toPx(20)
                    } else {
                        0
                    }
                    val currentTopMargin =
                        (titleTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    titleTextView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = currentTopMargin - backButtonOffset
                    }
                }
            }
            else -> Unit
        }
        return this
    }

    /**
     * Game only. The app icon is shown or removed, and the title gets a 65dp padding on the icon
     * side only in portrait with the icon. Portrait gravity then hugs the icon or centers the
     * text, while landscape gravity is left to the layout. The views object must itself be a View
     * for the cast below.
     */
    fun applyHeaderLayout(views: ConsentDialogViews?) {
        if (views == null) return
        when (applicationType) {
            CidApplicationType.Game -> {
                val includeAppIcon = gameSetupConfig.includeAppIcon

                if (includeAppIcon) {
                    views.logoImageView?.let { it.setSdkAppIcon(gameSetupConfig.appIconDrawableResId) }
                }
                views.logoImageView?.changeVisibility(if (includeAppIcon) View.VISIBLE else View.GONE)

                val rootView = views as View
                val isLandscape = rootView.isLandscape()

                val titleLeftPadding = if (isLandscape.not() && includeAppIcon) {
                    rootView.context.toPx(65)
                } else {
                    0
                }

                // Keep title text aligned consistently for LTR and RTL.
                if (context.isRtl.not()) {
                    views.titleTextView?.setPadding(titleLeftPadding, 0, 0, 0)
                } else {
                    views.titleTextView?.setPadding(0, 0, titleLeftPadding, 0)
                }

                if (isLandscape.not()) {
                    if (includeAppIcon) {
                        (views.titleTextView ?: return).gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    } else {
                        (views.titleTextView ?: return).gravity = Gravity.CENTER
                    }
                }

            }
            else -> Unit
        }
    }

    /**
     * Textual mode never gets a custom color. Otherwise a color resource beats a hex string, and
     * null means no color is configured.
     */
    fun getBackgroundColor(): Int? {
        if (isTextualMode()) {
            return null
        }
        val colorRes = gameSetupConfig.backgroundColorResId

        if (colorRes != null) {
            return ContextCompat.getColor(context, colorRes)
        }

        val colorHex = gameSetupConfig.backgroundColor

        if (colorHex != null) {
            return fromHex(colorHex).color
        }

        return null
    }

    /**
     * Returns early for null views and for the CallerId type only, so every other non-Game type
     * still gets styled here. The description is set only for the Setup view type, and the title
     * is replaced only when the config yields a title.
     */
    fun applyDescriptionText(
        views: ConsentDialogViews?,
        viewType: SetupViewType,
        rootView: View? = null,
    ) {
        if (views == null) return

        if (applicationType == CidApplicationType.CallerId) return

        views.logoImageView?.setSdkAppIcon()

        views.privacyPolicyTextView?.changeVisibility(
            if (gameSetupConfig.includePrivacyPolicyText) View.VISIBLE else View.GONE
        )

        if (viewType == SetupViewType.Setup) {
            // In textual landscape, divide splits the subtitle into two strings. The second string
            // is written into a view found under rootView, so a null rootView drops it.
            if (isTextualMode() && (views as View).isLandscape()) {
                // In landscape the description is split over two text views.
                val descriptionParts = gameSetupConfig.divide(context)
                views.descriptionTextView?.text = descriptionParts.first
                val secondDescriptionTextView =
                    rootView?.findViewById<TextView>(R.id.cid_game_setup_enable_caller_description_2)
                secondDescriptionTextView?.text = descriptionParts.second
            } else {
                views.descriptionTextView?.text = gameSetupConfig.getSubtitleText(
                    context,
                    isTextualMode(),
                )
            }
        }

        // Custom fonts and text colors are applied only outside textual mode, to the description,
        // privacy text and title together.
        if (!isTextualMode()) {
            getTextTypeface(context)?.let { typeface ->
                views.descriptionTextView?.typeface = typeface
                views.privacyPolicyTextView?.typeface = typeface
                views.titleTextView?.typeface = typeface
            }

            val textColorResId = gameSetupConfig.textColorResId
            val textButtonColor = gameSetupConfig.textButtonColor
            // A text color resource beats the hex text color, and with neither the layout colors
            // stay. applyButtonStyles uses the same order.
            val textColor: Int? = if (textColorResId != null) {
                ContextCompat.getColor(context, textColorResId)
            } else if (textButtonColor != null) {
                fromHex(textButtonColor).color
            } else {
                null
            }

            textColor?.let { color ->
                views.descriptionTextView?.setTextColor(color)
                views.privacyPolicyTextView?.setTextColor(color)
                views.titleTextView?.setTextColor(color)
            }
        }

        val titleText = gameSetupConfig.getTitleText(
            context,
            isTextualMode(),
        )

        if (titleText != null) {
            views.titleTextView?.text = titleText
        }
    }

    /**
     * Returns early only for the CallerId type. The turn-on title is set only for the Setup view
     * type, while the skip title is always set. In one-page mode the skip button is removed;
     * otherwise it is removed in landscape or when the config excludes it.
     */
    fun applyButtonStyles(
        viewType: SetupViewType,
        btnTurnOn: TextView?,
        btnSkip: TextView?
    ) {
        if (applicationType == CidApplicationType.CallerId) return

        if (viewType == SetupViewType.Setup) {
            btnTurnOn?.text = gameSetupConfig.getTurnOnButtonTitle(context)
        }
        btnSkip?.text = gameSetupConfig.getSkipButtonTitle(context)

        if (sliderMode == PermissionSetupMode.OnePage) {
            btnSkip?.changeVisibility(View.GONE)
        } else {
            btnSkip?.changeVisibility(
                if (btnSkip.isLandscape() || gameSetupConfig.includeSkipButton
                        .not()
                ) View.GONE else View.VISIBLE
            )
        }

        // Textual mode ignores the config's button colors and always tints the turn-on button with
        // the theme blue.
        if (isTextualMode()) {
            btnTurnOn?.let {
                val blueTabTint = context.getColor(R.color.cid_theme_blue)

                ViewCompat.setBackgroundTintList(it, ColorStateList.valueOf(blueTabTint))
            }
        } else {
            val backgroundDrawableResId = gameSetupConfig.turnOnButtonBackgroundDrawableResId
            val colorResId = gameSetupConfig.turnOnButtonColorResId
            val colorHex = gameSetupConfig.turnOnButtonColor
            // Outside textual mode the background drawable beats the color resource, which beats
            // the hex color. If none is set, the button keeps its layout background.
            if (backgroundDrawableResId != null) {
                btnTurnOn?.setBackgroundResource(backgroundDrawableResId)
            } else if (colorResId != null) {
                btnTurnOn?.let {
                    ViewCompat.setBackgroundTintList(it, ColorStateList.valueOf(context.getColor(colorResId)))
                }
            } else if (colorHex != null && btnTurnOn != null) {
                ViewCompat.setBackgroundTintList(btnTurnOn, ColorStateList.valueOf(fromHex(colorHex).color))
            }
        }

        if (gameSetupConfig.includePrivacyPolicyText) {
            if (btnSkip != null && btnSkip.isLandscape()) {
                btnSkip.changeVisibility(View.GONE)
            }
        }

        // Fonts and text colors for both buttons follow the same rules and order as the
        // description texts.
        if (!isTextualMode()) {
            getTextTypeface(context)
                ?.also { typeface ->
                    btnTurnOn?.typeface = typeface
                    btnSkip?.typeface = typeface
                }

            val textColorResId = gameSetupConfig.textColorResId
            val textButtonColor = gameSetupConfig.textButtonColor
            val textColor: Int? = if (textColorResId != null) {
                ContextCompat.getColor(context, textColorResId)
            } else if (textButtonColor != null) {
                fromHex(textButtonColor).color
            } else {
                null
            }

            textColor
                ?.also { color ->
                    btnTurnOn?.setTextColor(color)
                    btnSkip?.setTextColor(color)
                }
        }
    }

    /**
     * Glide target that writes the loaded drawable into the view's background rather than an
     * ImageView source. When the load is cleared, the view's background is left as it is.
     */
    class BackgroundTarget(private val view: View) :
        CustomTarget<Drawable>() {
        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            view.background = resource
            Debug.Log.v("setup", "onResourceReady $resource")
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    /**
     * Static helper that needs the presenter passed in. For Game types with the custom image flag
     * set, it loads the raw image into the enhanced caller-id image view. It returns without
     * change if the view or the raw file is missing.
     */
    companion object {
        @JvmStatic
        fun applyEnhancedImage(presenter: SetupPresenter, contentView: View?) {
            val enhancedLogo = contentView?.findViewById<ImageView>(R.id.cid_enhanced_caller_id_image)

            when (presenter.applicationType) {
                CidApplicationType.Game -> {
                    if (presenter.gameSetupConfig.useCustomRawResourceImage) {
                        enhancedLogo?.let { img ->
                            val fileName = presenter.gameSetupConfig
                                .getCustomRawResourceImageFileNameWithoutExtension()
                                ?: "cid_setup_caller_id_image"

                            val uri = getRawResourceUri(presenter.context, fileName) ?: return

                            Glide.with(img)
                                .load(uri)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(
                                    RequestOptions()
                                        .centerInside()
                                )
                                .into(img)
                        }
                    }
                }
                else -> Unit
            }
        }

        /**
         * Reads the orientation from the view's current resource configuration at call time, so
         * results follow configuration changes. Companion members are in scope inside the class,
         * which is how the presenter's methods call it.
         */
        @JvmStatic
        fun View.isLandscape(): Boolean {
            return this.context.resources.configuration.orientation ==
                    Configuration.ORIENTATION_LANDSCAPE
        }
    }
}
