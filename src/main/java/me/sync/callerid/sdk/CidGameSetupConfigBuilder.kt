/*
 * Collects display options for a game setup screen through chained setters and turns them into a
 * CidGameSetupConfig. Each setter stores one value in a private mutable field and returns the same
 * builder via apply, so calls can be chained in any order, and the last call for a field wins.
 * build reads every field at the moment it runs and passes it by name to the CidGameSetupConfig
 * constructor. The only field it converts is language, which it passes as its code. Apart from the
 * language setters, which fall back to EN, nothing is validated or reconciled here.
 */
package me.sync.callerid.sdk

import me.sync.sdkcallerid.R

public class CidGameSetupConfigBuilder {
    /**
     * Stays null until a language setter runs, and build then passes a null code. Both language
     * setters only ever store a non-null value, so once one has been called the field cannot
     * return to null.
     */
    private var language: CidLanguage? = null
    private var turnOnButtonTitleType: String? = null
    private var turnOnButtonTitleName: String? = null
    private var turnOnButtonTitle: TurnOnButtonTitle? = null
    /**
     * Starts at the cid_continue string resource, while most fields start null. Passing null to
     * turnOnButtonTitleResId clears this default instead of restoring it.
     */
    private var turnOnButtonTitleResId: Int? = R.string.cid_continue
    private var turnOnButtonColor: String? = null
    private var turnOnButtonColorResId: Int? = null
    private var turnOnButtonBackgroundDrawableResId: Int? = null
    /**
     * The skip button, back button and app icon are included unless switched off. The privacy
     * text, custom raw font and both custom raw images are off unless switched on.
     */
    private var includeSkipButton: Boolean = true
    private var skipButtonTitleType: String? = null
    private var skipButtonTitleName: String? = null
    private var skipButtonTitle: SkipButtonTitle? = null
    /**
     * Defaults to the cid_skip string resource, and a later null from skipButtonTitleResId
     * replaces that default with null.
     */
    private var skipButtonTitleResId: Int? = R.string.cid_skip
    private var includeBackButton: Boolean = true
    /**
     * Defaults to the cid_ic_back drawable, so a back icon is configured even if no setter is
     * called.
     */
    private var backButtonIconResId: Int? = R.drawable.cid_ic_back
    private var backButtonColor: String? = null
    private var backButtonTintColorResId: Int? = null
    private var subtitle: String? = null
    private var subtitleText: SubtitleText? = null
    private var subtitleRewardName: String? = null
    private var includePrivacyPolicyText: Boolean = false
    private var textLinkColorResId: Int? = null
    private var textLinkColor: String? = null
    private var privacyPolicyLink: String? = null
    private var termsOfUseLink: String? = null
    private var textFontResId: Int? = null
    private var textButtonColor: String? = null
    private var textColorResId: Int? = null
    private var useCustomRawResourceTextFont: Boolean = false
    private var customRawResourceTextFontFileName: String? = null
    private var backgroundColor: String? = null
    private var backgroundColorResId: Int? = null
    private var backgroundDrawableResId: Int? = null
    private var useCustomRawBackgroundResourceImage: Boolean = false
    private var customRawBackgroundResourceImageFileName: String? = null
    private var useCustomRawResourceImage: Boolean = false
    private var customRawResourceImageFileName: String? = null
    private var includeAppIcon: Boolean = true
    private var appIconDrawableResId: Int? = null

    /**
     * Resolves a code string in two steps. isSupported decides whether fromCode is consulted at
     * all, and fromCode's result is kept unless it is null. A code that passes isSupported but
     * that fromCode maps to null therefore still ends up as EN. Any code that isSupported rejects
     * goes straight to EN without a lookup.
     */
    public fun language(language: String): CidGameSetupConfigBuilder = apply {
        if (CidLanguage.isSupported(language)) {
            val cidLanguage: CidLanguage? = CidLanguage.fromCode(language)
            this.language = cidLanguage ?: CidLanguage.EN
        } else {
            this.language = CidLanguage.EN
        }
    }

    /**
     * Checks an already typed CidLanguage again through its code, so a value that isSupported
     * rejects is stored as EN instead of as given.
     */
    public fun language(language: CidLanguage): CidGameSetupConfigBuilder = apply {
        if (CidLanguage.isSupported(language.code)) {
            this.language = language
        } else {
            this.language = CidLanguage.EN
        }
    }

    /**
     * The turn-on button title can be given as a type string, a name string, a TurnOnButtonTitle
     * or a string resource, each in its own field. The builder stores all of them independently
     * and hands them all to the config.
     */
    public fun turnOnButtonTitleType(turnOnButtonTitleType: String?): CidGameSetupConfigBuilder = apply {
        this.turnOnButtonTitleType = turnOnButtonTitleType
    }

    public fun turnOnButtonTitleName(turnOnButtonTitleName: String?): CidGameSetupConfigBuilder = apply {
        this.turnOnButtonTitleName = turnOnButtonTitleName
    }

    public fun turnOnButtonTitle(turnOnButtonTitle: TurnOnButtonTitle?): CidGameSetupConfigBuilder =
        apply { this.turnOnButtonTitle = turnOnButtonTitle }

    public fun turnOnButtonTitleResId(turnOnButtonTitleResId: Int?): CidGameSetupConfigBuilder =
        apply { this.turnOnButtonTitleResId = turnOnButtonTitleResId }

    /**
     * A colour string and a colour resource are kept in separate fields. Setting one does not
     * clear the other, so both can reach the config together.
     */
    public fun turnOnButtonColor(turnOnButtonColor: String?): CidGameSetupConfigBuilder = apply {
        this.turnOnButtonColor = turnOnButtonColor
    }

    public fun turnOnButtonColorResId(turnOnButtonColorResId: Int?): CidGameSetupConfigBuilder = apply {
        this.turnOnButtonColorResId = turnOnButtonColorResId
    }

    public fun turnOnButtonBackgroundDrawableResId(turnOnButtonBackgroundDrawableResId: Int?): CidGameSetupConfigBuilder =
        apply { this.turnOnButtonBackgroundDrawableResId = turnOnButtonBackgroundDrawableResId }

    /**
     * The argument defaults to true, so includeSkipButton() with no argument turns the button on,
     * and only an explicit false hides it.
     */
    public fun includeSkipButton(includeSkipButton: Boolean = true): CidGameSetupConfigBuilder = apply {
        this.includeSkipButton = includeSkipButton
    }

    public fun skipButtonTitleType(skipButtonTitleType: String?): CidGameSetupConfigBuilder = apply {
        this.skipButtonTitleType = skipButtonTitleType
    }

    public fun skipButtonTitleName(skipButtonTitleName: String?): CidGameSetupConfigBuilder = apply {
        this.skipButtonTitleName = skipButtonTitleName
    }

    /**
     * Stored as given. A null argument clears any earlier title rather than being ignored.
     */
    public fun skipButtonTitle(skipButtonTitle: SkipButtonTitle?): CidGameSetupConfigBuilder = apply {
        this.skipButtonTitle = skipButtonTitle
    }

    public fun skipButtonTitleResId(skipButtonTitleResId: Int?): CidGameSetupConfigBuilder = apply {
        this.skipButtonTitleResId = skipButtonTitleResId
    }

    /**
     * Like the other boolean setters, an empty call means true. Pass false to drop the back
     * button.
     */
    public fun includeBackButton(includeBackButton: Boolean = true): CidGameSetupConfigBuilder = apply {
        this.includeBackButton = includeBackButton
    }

    public fun backButtonIconResId(backButtonIconResId: Int?): CidGameSetupConfigBuilder =
        apply { this.backButtonIconResId = backButtonIconResId }

    public fun backButtonColor(backButtonColor: String?): CidGameSetupConfigBuilder =
        apply { this.backButtonColor = backButtonColor }

    public fun backButtonTintColorResId(backButtonTintColorResId: Int?): CidGameSetupConfigBuilder =
        apply { this.backButtonTintColorResId = backButtonTintColorResId }

    /**
     * The subtitle can come from a plain string, a SubtitleText value or a reward name. All three
     * are forwarded unchanged, without any choice between them.
     */
    public fun subtitle(subtitle: String?): CidGameSetupConfigBuilder = apply { this.subtitle = subtitle }

    public fun subtitleText(subtitleText: SubtitleText?): CidGameSetupConfigBuilder =
        apply { this.subtitleText = subtitleText }

    public fun subtitleRewardName(subtitleRewardName: String?): CidGameSetupConfigBuilder =
        apply { this.subtitleRewardName = subtitleRewardName }

    /**
     * The field starts false, but the argument defaults to true, so calling
     * includePrivacyPolicyText() with no argument switches the text on.
     */
    public fun includePrivacyPolicyText(includePrivacyPolicyText: Boolean = true): CidGameSetupConfigBuilder = apply {
        this.includePrivacyPolicyText = includePrivacyPolicyText
    }

    public fun textLinkColorResId(textLinkColorResId: Int?): CidGameSetupConfigBuilder =
        apply { this.textLinkColorResId = textLinkColorResId }

    public fun textLinkColor(textLinkColor: String?): CidGameSetupConfigBuilder =
        apply { this.textLinkColor = textLinkColor }

    /**
     * Both links are stored exactly as passed, with no format check. Null or empty values pass
     * straight into the config.
     */
    public fun privacyPolicyLink(privacyPolicyLink: String?): CidGameSetupConfigBuilder =
        apply { this.privacyPolicyLink = privacyPolicyLink }

    public fun termsOfUseLink(termsOfUseLink: String?): CidGameSetupConfigBuilder = apply { this.termsOfUseLink = termsOfUseLink }

    public fun textFontResId(textFontResId: Int?): CidGameSetupConfigBuilder = apply { this.textFontResId = textFontResId }

    public fun textButtonColor(textButtonColor: String?): CidGameSetupConfigBuilder =
        apply { this.textButtonColor = textButtonColor }

    public fun textColorResId(textColorResId: Int?): CidGameSetupConfigBuilder = apply { this.textColorResId = textColorResId }

    /**
     * The flag and the font file name are set by separate calls, and neither requires the other. A
     * config can carry the flag set to true with a null file name.
     */
    public fun useCustomRawResourceTextFont(useCustomRawResourceTextFont: Boolean = true): CidGameSetupConfigBuilder = apply {
        this.useCustomRawResourceTextFont = useCustomRawResourceTextFont
    }

    public fun customRawResourceTextFontFile(customRawResourceTextFontFileName: String?): CidGameSetupConfigBuilder =
        apply { this.customRawResourceTextFontFileName = customRawResourceTextFontFileName }

    /**
     * Background colour string, colour resource and drawable resource are independent fields. Any
     * combination of them can be set at once.
     */
    public fun backgroundColor(backgroundColor: String?): CidGameSetupConfigBuilder =
        apply { this.backgroundColor = backgroundColor }

    public fun backgroundColorResId(backgroundColorResId: Int?): CidGameSetupConfigBuilder =
        apply { this.backgroundColorResId = backgroundColorResId }

    public fun backgroundDrawableResId(backgroundDrawableResId: Int?): CidGameSetupConfigBuilder =
        apply { this.backgroundDrawableResId = backgroundDrawableResId }

    /**
     * Like the font flag, this is paired with customRawBackgroundResourceImageFile but is not
     * checked against it. Turning it on without a file name is accepted.
     */
    public fun useCustomRawBackgroundResourceImage(useCustomRawBackgroundResourceImage: Boolean = true): CidGameSetupConfigBuilder =
        apply { this.useCustomRawBackgroundResourceImage = useCustomRawBackgroundResourceImage }

    public fun customRawBackgroundResourceImageFile(customRawBackgroundResourceImageFileName: String?): CidGameSetupConfigBuilder =
        apply { this.customRawBackgroundResourceImageFileName = customRawBackgroundResourceImageFileName }

    /**
     * Enables the custom raw image independently of customRawResourceImageFile. Each of these
     * setters only records what is passed.
     */
    public fun useCustomRawResourceImage(useCustomRawResourceImage: Boolean = true): CidGameSetupConfigBuilder = apply {
        this.useCustomRawResourceImage = useCustomRawResourceImage
    }

    public fun customRawResourceImageFile(customRawResourceImageFileName: String?): CidGameSetupConfigBuilder =
        apply { this.customRawResourceImageFileName = customRawResourceImageFileName }

    /**
     * includeAppIcon(false) turns the icon off, while appIconDrawableResId still keeps whatever
     * drawable was set.
     */
    public fun includeAppIcon(includeAppIcon: Boolean = true): CidGameSetupConfigBuilder = apply {
        this.includeAppIcon = includeAppIcon
    }

    public fun appIconDrawableResId(appIconDrawableResId: Int?): CidGameSetupConfigBuilder = apply {
        this.appIconDrawableResId = appIconDrawableResId
    }

    /**
     * Can be called any number of times. Each call reads the fields as they are then, so setter
     * calls made afterwards only affect configs built later. The language is passed as
     * language?.code, so with no language setter called the config receives a null code, while
     * after language("xx") with an unsupported code it receives EN's code.
     */
    public fun build(): CidGameSetupConfig = CidGameSetupConfig(
        language = language?.code,
        turnOnButtonTitleType = turnOnButtonTitleType,
        turnOnButtonTitleName = turnOnButtonTitleName,
        turnOnButtonTitle = turnOnButtonTitle,
        turnOnButtonTitleResId = turnOnButtonTitleResId,
        turnOnButtonColor = turnOnButtonColor,
        turnOnButtonColorResId = turnOnButtonColorResId,
        turnOnButtonBackgroundDrawableResId = turnOnButtonBackgroundDrawableResId,
        includeSkipButton = includeSkipButton,
        skipButtonTitleType = skipButtonTitleType,
        skipButtonTitleName = skipButtonTitleName,
        skipButtonTitle = skipButtonTitle,
        skipButtonTitleResId = skipButtonTitleResId,
        includeBackButton = includeBackButton,
        backButtonIconResId = backButtonIconResId,
        backButtonColor = backButtonColor,
        backButtonTintColorResId = backButtonTintColorResId,
        subtitle = subtitle,
        subtitleText = subtitleText,
        subtitleRewardName = subtitleRewardName,
        includePrivacyPolicyText = includePrivacyPolicyText,
        textLinkColorResId = textLinkColorResId,
        textLinkColor = textLinkColor,
        privacyPolicyLink = privacyPolicyLink,
        termsOfUseLink = termsOfUseLink,
        textFontResId = textFontResId,
        textButtonColor = textButtonColor,
        textColorResId = textColorResId,
        useCustomRawResourceTextFont = useCustomRawResourceTextFont,
        customRawResourceTextFontFileName = customRawResourceTextFontFileName,
        backgroundColor = backgroundColor,
        backgroundColorResId = backgroundColorResId,
        backgroundDrawableResId = backgroundDrawableResId,
        useCustomRawBackgroundResourceImage = useCustomRawBackgroundResourceImage,
        customRawBackgroundResourceImageFileName = customRawBackgroundResourceImageFileName,
        useCustomRawResourceImage = useCustomRawResourceImage,
        customRawResourceImageFileName = customRawResourceImageFileName,
        includeAppIcon = includeAppIcon,
        appIconDrawableResId = appIconDrawableResId,
    )
}
