/*
 * Extension functions that turn a CidGameSetupConfig into what the game setup screen shows: button
 * titles, subtitle and title texts, back-button colour and icon, font and image resource names,
 * and an optional CidSetupConfig for the legal links. Most texts resolve through a fixed priority
 * chain of config fields that ends in a default string resource, then go through
 * CallerIdSdk.getString. The textual-mode helpers, divide and insertLineSeps, read layout
 * direction and locale from ActivityHooks.AppTypeHolder.defaultSettings. They then split or break
 * the description around its last ". " and its last "Sync.me".
 */
package me.sync.callerid.sdk

import android.annotation.SuppressLint
import android.content.Context

import androidx.core.content.ContextCompat

import me.sync.callerid.ActivityHooks
import me.sync.callerid.calls.common.getLocale
import me.sync.callerid.calls.common.getSdkApplicationName
import me.sync.callerid.calls.common.isRtl
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.theme.scheme.CidColor
import me.sync.callerid.calls.theme.scheme.fromHex
import me.sync.sdkcallerid.R

/**
 * The game setup screen: language, texts, colours, images and which buttons show. Built with
 * CidGameSetupConfigBuilder; every value is passed through as set there.
 */
data class CidGameSetupConfig(
    val language: String?,
    val turnOnButtonTitleType: String?,
    val turnOnButtonTitleName: String?,
    val turnOnButtonTitle: TurnOnButtonTitle?,
    val turnOnButtonTitleResId: Int?,
    val turnOnButtonColor: String?,
    val turnOnButtonColorResId: Int?,
    val turnOnButtonBackgroundDrawableResId: Int?,
    val includeSkipButton: Boolean,
    val skipButtonTitleType: String?,
    val skipButtonTitleName: String?,
    val skipButtonTitle: SkipButtonTitle?,
    val skipButtonTitleResId: Int?,
    val includeBackButton: Boolean,
    val backButtonIconResId: Int?,
    val backButtonColor: String?,
    val backButtonTintColorResId: Int?,
    val subtitle: String?,
    val subtitleText: SubtitleText?,
    val subtitleRewardName: String?,
    val includePrivacyPolicyText: Boolean,
    val textLinkColorResId: Int?,
    val textLinkColor: String?,
    val privacyPolicyLink: String?,
    val termsOfUseLink: String?,
    val textFontResId: Int?,
    val textButtonColor: String?,
    val textColorResId: Int?,
    val useCustomRawResourceTextFont: Boolean,
    val customRawResourceTextFontFileName: String?,
    val backgroundColor: String?,
    val backgroundColorResId: Int?,
    val backgroundDrawableResId: Int?,
    val useCustomRawBackgroundResourceImage: Boolean,
    val customRawBackgroundResourceImageFileName: String?,
    val useCustomRawResourceImage: Boolean,
    val customRawResourceImageFileName: String?,
    val includeAppIcon: Boolean,
    val appIconDrawableResId: Int?,
)

fun CidGameSetupConfig.getSkipButtonTitle(context: Context): String {
    // Priority is skipButtonTitleType, then skipButtonTitleName used as literal text, then the
    // enum, then skipButtonTitleResId, then cid_skip. The chain mixes Int resource ids and
    // Strings, so its value is sorted out below. An unrecognised type string throws
    // IllegalArgumentException instead of falling through.
    val skipButtonTitleResId = skipButtonTitleType?.let { turnOnButtonTitleType ->
        when (turnOnButtonTitleType) {
            "MaybeLater" -> R.string.cid_maybe_later
            "Skip" -> R.string.cid_skip
            else -> throw IllegalArgumentException("Unknown turnOnButtonTitleType: ${this.turnOnButtonTitleType}!")
        }
    } ?: skipButtonTitleName ?: skipButtonTitle?.let { skipButtonTitle: SkipButtonTitle ->
        when (skipButtonTitle) {
            SkipButtonTitle.MaybeLater -> R.string.cid_maybe_later
            SkipButtonTitle.Skip -> R.string.cid_skip
            SkipButtonTitle.NoThanks -> R.string.cid_no_thanks
        }
    } ?: skipButtonTitleResId ?: R.string.cid_skip

    // An Int is a string resource id to look up; the only non-Int value the chain can yield is
    // skipButtonTitleName, so the cast holds.
    return if (skipButtonTitleResId is Int) {
        CallerIdSdk.getString(skipButtonTitleResId)
    } else {
        skipButtonTitleResId as String
    }
}

fun CidGameSetupConfig.getTurnOnButtonTitle(context: Context): String {
    // Same priority order as the skip title: type string, literal name, enum, resource id, then
    // cid_continue; an unknown type string throws IllegalArgumentException.
    val turnOnButtonTitleResId = turnOnButtonTitleType?.let { turnOnButtonTitleType ->
        when (turnOnButtonTitleType) {
            "TurnOn" -> R.string.cid_continue
            "YesFreeCoins" -> R.string.cid_yes_free_coins
            "YesFreeReward" -> R.string.cid_yes_free_reward
            else -> throw IllegalArgumentException("Unknown turnOnButtonTitleType: $turnOnButtonTitleType!")
        }
    } ?: turnOnButtonTitleName ?: turnOnButtonTitle?.let { turnOnButtonTitle: TurnOnButtonTitle ->
        when (turnOnButtonTitle) {
            TurnOnButtonTitle.TurnOn -> R.string.cid_continue
            TurnOnButtonTitle.YesFreeCoins -> R.string.cid_yes_free_coins
            TurnOnButtonTitle.YesFreeReward -> R.string.cid_yes_free_reward
        }
    } ?: turnOnButtonTitleResId ?: R.string.cid_continue

    return if (turnOnButtonTitleResId is Int) {
        CallerIdSdk.getString(turnOnButtonTitleResId)
    } else {
        turnOnButtonTitleResId as String
    }
}

fun CidGameSetupConfig.getCidLanguage(): CidLanguage? = CidLanguage.Companion.fromCode(language)

/**
 * return title, description
 */
@SuppressLint("StringFormatInvalid")
internal fun CidGameSetupConfig.divide(context: Context): Pair<String, String> {
    // The full textual description, filled with the app name and the reward name, falling back to
    // the generic cid_reward string.
    val mainText = CallerIdSdk.getString(
        R.string.cid_caller_id_textual_setup_description,
        context.getSdkApplicationName(),
        subtitleRewardName ?: CallerIdSdk.getString(R.string.cid_reward)
    )
    val config = ActivityHooks.AppTypeHolder.defaultSettings
    // Hebrew ("iw") in the localized context: the title is everything before the first newline,
    // and the description is the rest with every "\n\n" removed.
    return if (getLocale(config.localizedContext(context)).language == "iw") {
        Debug.Log.v("trans", "locale iw")
        val tempText = StringBuilder(mainText)
        val separatorIndex = tempText.indexOf("\n")
        Debug.Log.v("trans", "index $separatorIndex")
        val description = tempText.substring(separatorIndex)
        val title = tempText.substring(0, separatorIndex)
        StringBuilder(description).let {
            title to it.replace("\n\n".toRegex(), "")
        }
    } else if (config.localizedContext(context).isRtl) {
        Debug.Log.v("trans", "return cause rtl")
        mainText to ""
    } else {
        // Left-to-right: put a newline after the last ". ", then split at the last "Sync.me".
        // Example: "Get X. Sync.me helps" becomes "Get X. \nSync.me helps", so the title is "Get
        // X. \n" and the description is "Sync.me helps". The return leaves divide directly from
        // inside run.
        StringBuilder(mainText).run {
            val sync = lastIndexOf(". ")
            Debug.Log.v("trans", "lastIndexOf $sync")
            insert(sync + 2, "\n")

            val essence = lastIndexOf("Sync.me")
            Debug.Log.v("trans", "lastIndexOf $essence")

            val description = substring(essence)
            val title = substring(0, essence)

            return title to description
        }
    }
}

fun CidGameSetupConfig.getSubtitleText(context: Context, isTextualMode: Boolean): String {
    if (isTextualMode) {
        return insertLineSeps(
            CallerIdSdk.getString(
                R.string.cid_caller_id_textual_setup_description,
                context.getSdkApplicationName(),
                subtitleRewardName ?: CallerIdSdk.getString(R.string.cid_reward)
            ), context
        )
    }
    // Outside textual mode an explicit subtitle string wins; otherwise subtitleText, treated as
    // Default when null, picks the resource.
    return when {
        subtitle != null -> subtitle!!
        else -> when (val text = subtitleText ?: SubtitleText.Default) {
            is SubtitleText.Custom -> CallerIdSdk.getString(text.subtitleResId)
            SubtitleText.Default -> CallerIdSdk.getString(R.string.cid_earn_reward_subtitle)
            // EarnFreeReward names the app through AppTypeHolder.titleResId with cid_app_name as
            // fallback, while EarnNumberOfCoins uses getSdkApplicationName.
            SubtitleText.EarnFreeReward -> CallerIdSdk.getString(
                R.string.cid_earn_a_free_reward,
                CallerIdSdk.getString(
                    ActivityHooks.AppTypeHolder.titleResId ?: R.string.cid_app_name
                )
            )
            is SubtitleText.EarnNumberOfCoins -> CallerIdSdk.getString(
                R.string.cid_earn_number_of_coins,
                text.numberOfCoins.toString(),
                context.getSdkApplicationName()
            )
        }
    }
}

fun CidGameSetupConfig.getTitleText(context: Context, isTextualMode: Boolean): String? {
    // Only textual mode has a title, always from the same template, filled with subtitleRewardName
    // or the generic reward string; other modes get null.
    return when {
        isTextualMode && subtitleRewardName != null ->
            CallerIdSdk.getString(R.string.cid_caller_textual_setup_title_get_reward, subtitleRewardName!!)

        isTextualMode ->
            CallerIdSdk.getString(
                R.string.cid_caller_textual_setup_title_get_reward,
                CallerIdSdk.getString(R.string.cid_reward)
            )

        else -> null
    }
}

/**
 * Null when the back button is hidden. Otherwise the tint comes from backButtonTintColorResId,
 * then the custom text colour, then cid_black_white.
 */
private fun CidGameSetupConfig.getBackButtonTintColor(context: Context): Int? {
    return if(includeBackButton) {
        backButtonTintColorResId?.let { context.getColor(it) }
            ?: getCustomTextColor(context)
            ?: context.getColor(R.color.cid_black_white)
    } else {
        null
    }
}

fun CidGameSetupConfig.getBackButtonColor(context: Context): Int? {
    // A hex backButtonColor beats every tint source, but only while the back button is shown;
    // otherwise the tint lookup decides, and it also yields null for a hidden button.
    return if (backButtonColor != null && includeBackButton) {
        backButtonColor!!.fromHex().color
    } else {
        getBackButtonTintColor(context)
    }
}

fun CidGameSetupConfig.getBackButtonResId(
    defaultResId: Int = R.drawable.cid_ic_back,
    forceResId: Int? = null
): Int? {
    // A caller's forceResId overrides the configured icon, which overrides defaultResId; null
    // means no back button.
    return if(includeBackButton) {
        forceResId ?: backButtonIconResId ?: defaultResId
    } else {
        null
    }
}

fun CidGameSetupConfig.getCustomTextColor(context: Context) : Int? {
    // A colour resource takes precedence over the textButtonColor hex string; the result is null
    // when neither is set.
    return if(textColorResId != null) {
        ContextCompat.getColor(context, textColorResId!!)
    } else {
        textButtonColor?.fromHex()?.color
    }
}

fun CidGameSetupConfig.toRegularSetupConfig(context: Context): CidSetupConfig? {
    // Both links are required; a missing or blank one means no regular setup config at all.
    if (privacyPolicyLink.isNullOrBlank() || termsOfUseLink.isNullOrBlank()) {
        return null
    }
    return CidSetupConfig(
        privacyPolicyLink,
        termsOfUseLink,
        textLinkColor = if (textLinkColorResId != null) {
            // The resource colour takes precedence over the hex textLinkColor; with neither set,
            // the link colour is null.
            CidColor(ContextCompat.getColor(context, textLinkColorResId!!))
        } else {
            textLinkColor?.fromHex()
        }
    )
}

/**
 * Strips only the last extension: "bg.png" gives "bg", "a.b.png" gives "a.b", and a name with no
 * dot comes back unchanged.
 */
fun CidGameSetupConfig.getCustomRawResourceImageFileNameWithoutExtension(): String? =
    (customRawResourceImageFileName)
        ?.substringBeforeLast(".")

fun CidGameSetupConfig.getCustomRawBackgroundResourceImageFileNameWithoutExtension(): String? =
    (customRawBackgroundResourceImageFileName)
        ?.substringBeforeLast(".")

/**
 * Same last-extension stripping as the image file names.
 */
internal fun CidGameSetupConfig.getCustomFontName(): String? =
    (customRawResourceTextFontFileName)
        ?.substringBeforeLast(".")

/**
 * Formats textual-mode text without splitting it. Left-to-right text gets a blank line after the
 * last ". " and another before the last "Sync.me"; right-to-left text is returned unchanged.
 * Example: "Get X. Sync.me helps" becomes "Get X. \n\n\n\nSync.me helps", because both insert
 * points meet.
 */
fun insertLineSeps(string: String, context: Context): String {
    val config = ActivityHooks.AppTypeHolder.defaultSettings
    return if (config.localizedContext(context).isRtl) {
        Debug.Log.v("trans", "return cause rtl")
        string
    } else {
        StringBuilder(string).apply {
            val sync = lastIndexOf(". ")
            Debug.Log.v("trans", "lastIndexOf $sync")
            insert(sync + 2, "\n\n")

            val essence = lastIndexOf("Sync.me")
            Debug.Log.v("trans", "lastIndexOf $essence")
            // The search runs after the first insert, so this index already counts the two
            // characters added there.
            insert(essence, "\n\n")
        }.toString()
    }
}
