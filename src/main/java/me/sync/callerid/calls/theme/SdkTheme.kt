/*
 * Holds the process-wide theme: the app context, the preferences that may hold stored color
 * schemes, and the view factories that the inflaters consult. The first init creates the instance
 * and hands the provider's light and dark schemes to a SharedPrefsEditor over those preferences.
 * Each init call then registers one more AppComponentsDelegate, even when the instance already
 * existed. resolveColorScheme picks dark or light from the context's dark mode and prefers a
 * stored JSON scheme over the built-in one. getColor then maps a tag string to one color of that
 * scheme.
 */
package me.sync.callerid.calls.theme

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StyleRes
import me.sync.callerid.ViewFactory
import me.sync.callerid.SharedPrefsEditor
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.calls.theme.scheme.CidColor
import me.sync.callerid.sdk.CidColorScheme
import me.sync.callerid.sdk.CidColorSchemeProvider
import me.sync.callerid.sdk.cidDarkColorScheme
import me.sync.callerid.sdk.cidLightColorScheme
import me.sync.callerid.sdk.colorSchemeFromJson

internal class SdkTheme(
    val appContext: Context,
    val preferences: SharedPreferences,
    @StyleRes val themeMode: Int?
) {
    /**
     * Mutated only through addDelegates, which runs under the companion lock.
     */
    val delegates = arrayListOf<ViewFactory>()

    /**
     * Example: "cid_theme_main_bg" yields the scheme's mainBg. An unknown tag such as
     * "cid_theme_foo" makes findColor return null, and checkNotNull then throws
     * IllegalStateException("cid_theme_foo required").
     */
    fun getColor(uiContext: Context, colorTag: String): CidColor {
        val colorScheme = resolveColorScheme(uiContext)
        return checkNotNull(findColor(colorTag, colorScheme)) { "$colorTag required" }
    }

    fun resolveColorScheme(context: Context?): CidColorScheme {
        return when {
            // The given context decides when present, so an activity's night mode can differ from
            // the app's. A null context falls back to appContext.
            context?.isDarkMode ?: appContext.isDarkMode -> {
                var scheme =
                    cidDarkColorScheme

                // When the key exists but getString returns null, the built-in dark scheme is
                // kept. The built-in scheme is also passed to colorSchemeFromJson.
                if (preferences.contains("color_scheme_dark")) {
                    preferences.getString("color_scheme_dark", null)
                        ?.let { json -> scheme = colorSchemeFromJson(json, cidDarkColorScheme) }
                }
                scheme
            }

            else -> {
                var scheme = cidLightColorScheme

                // Same lookup for light mode, with its own key and default.
                if (preferences.contains("color_scheme_light")) {
                    preferences.getString("color_scheme_light", null)
                        ?.let { json -> scheme = colorSchemeFromJson(json, cidLightColorScheme) }
                }
                scheme
            }
        }
    }

    companion object {
        @JvmField
        var current: SdkTheme? = null

        // Unsynchronized access used by the view factories.
        inline val instance: SdkTheme
            get() = current ?: error("Requires SdkTheme.init")

        /**
         * Same check as instance, but taken under the companion lock.
         */
        @Synchronized
        fun requireInstance(): SdkTheme = current ?: error("Requires SdkTheme.init")

        @Synchronized
        fun init(
            context: Context,
            preferences: SharedPreferences,
            colorProvider: CidColorSchemeProvider,
            @StyleRes themeMode: Int?
        ) {
            // Creates and stores the instance only when none exists yet. A repeated call leaves
            // the first theme and its preferences in place.
            initInstance(
                context = context,
                preferences = preferences,
                themeMode = themeMode
            ) { op ->
                op.lightColorScheme = colorProvider.lightColorScheme
                op.darkColorScheme = colorProvider.darkColorScheme
            }

            // Runs on every init, not just the first.
            addDelegates(
                AppComponentsDelegate()
            )
        }

        fun getMainBgColor(uiContext: Context): CidColor = requireInstance().getColor(
            uiContext = uiContext,
            colorTag = "cid_theme_main_bg"
        )

        @Synchronized
        fun addDelegates(vararg delegates: ViewFactory) {
            // Throws if init has not run. Order is kept, and it sets delegate priority in
            // CallerIdAppCompatViewInflater.
            requireInstance().delegates.addAll(delegates)
        }

        private fun initInstance(
            context: Context,
            preferences: SharedPreferences,
            @StyleRes themeMode: Int?,
            initializer: (op: SharedPrefsEditor) -> Unit
        ) = synchronized(SdkTheme) {
            if (current == null) {
                val theme = SdkTheme(
                    appContext = context,
                    preferences = preferences,
                    themeMode = themeMode
                )
                // The instance is published before the initializer runs.
                current = theme

                SharedPrefsEditor(preferences).run {
                    initializer(this)
                    applyChanges()
                }
            }
        }

        /**
         * Tags must match exactly. Any tag not listed returns null, and getColor turns that null
         * into an exception.
         */
        fun findColor(colorTag: String, colorScheme: CidColorScheme): CidColor? {
            return when (colorTag) {
                "cid_theme_main" -> colorScheme.main
                "cid_theme_text" -> colorScheme.text
                "cid_theme_main_progress" -> colorScheme.mainProgress
                "cid_theme_secondary" -> colorScheme.secondary
                "cid_theme_inverse_main" -> colorScheme.inverseMain
                "cid_theme_main_bg" -> colorScheme.mainBg
                "cid_theme_message_bg" -> colorScheme.messageBg
                "cid_theme_avatar_bg" -> colorScheme.avatarBg
                "cid_theme_avatar_letters" -> colorScheme.avatarLetters
                "cid_theme_active" -> colorScheme.active
                "cid_theme_inactive" -> colorScheme.inactive
                "cid_theme_message_text" -> colorScheme.messageText
                "cid_theme_divider" -> colorScheme.divider
                "cid_theme_warning_bg"-> colorScheme.warningBg
                "cid_theme_warning" -> colorScheme.warning
                "cid_theme_icon"-> colorScheme.iconTint
                "cid_theme_blue_gray" -> colorScheme.blueGray
                "cid_theme_setup_positive_button_bg"-> colorScheme.setupPositiveButtonBg
                "cid_theme_setup_positive_button_text" -> colorScheme.setupPositiveButtonText
                else -> null
            }
        }
    }
}
