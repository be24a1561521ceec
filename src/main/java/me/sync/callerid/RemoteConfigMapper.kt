package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.ads.config.RemoteConfig
import me.sync.callerid.ads.config.RemoteConfigDC
import me.sync.callerid.sdk.CidApplicationType

/**
 * Turns the server's sdk_config into the RemoteConfig the SDK stores. Every value the server left
 * out (or sent in a form no enum constant matches) keeps the RemoteConfig.DEFAULT value, except the
 * permission modes: an app that is not a game needs contacts and phone state, so for it they
 * default to Required.
 */
class RemoteConfigMapper @Inject constructor() {

    fun fromRemoteConfigDc(dc: RemoteConfigDC?, applicationType: CidApplicationType): RemoteConfig {
        val default = RemoteConfig.DEFAULT
        val isGame = applicationType == CidApplicationType.Game
        return RemoteConfig(
            forceColorMode = enumOrNull<ForceColorMode>(dc?.colorMode) ?: default.forceColorMode,
            retryOnCallEnd = dc?.retryOnCallEnd ?: default.retryOnCallEnd,
            generalRetryCount = dc?.generalRetryCount ?: default.generalRetryCount,
            delayBetweenRetrySec = dc?.delayBetweenRetrySec ?: default.delayBetweenRetrySec,
            retryOnCallEndCount = dc?.retryOnCallEndCount ?: default.retryOnCallEndCount,
            adsAfterCallDelay = dc?.adsAfterCallDelay ?: default.adsAfterCallDelay,
            analyticsFrequency = dc?.analyticsFrequency ?: default.analyticsFrequency,
            analyticsMaxCount = dc?.analyticsMaxCount ?: default.analyticsMaxCount,
            analyticsMaxTime = dc?.analyticsMaxTime ?: default.analyticsMaxTime,
            contactsPermissionMode = enumOrNull<ContactsPermissionMode>(dc?.contactsPermissionMode)
                ?: if (isGame) default.contactsPermissionMode else ContactsPermissionMode.Required,
            phoneStatePermissionMode = enumOrNull<PhoneStatePermissionMode>(dc?.phoneStatePermissionMode)
                ?: if (isGame) default.phoneStatePermissionMode else PhoneStatePermissionMode.Required,
            showInterstitial = dc?.showInterstitial ?: default.showInterstitial,
            interstitialAdUnit = dc?.interstitialAdUnit ?: default.interstitialAdUnit,
            retentionAdEnabled = dc?.retentionAdEnabled ?: default.retentionAdEnabled,
            retentionAdPercentage = dc?.retentionAdPercentage ?: default.retentionAdPercentage,
            retentionButtonColor = dc?.retentionButtonColor ?: default.retentionButtonColor,
            retentionTimerTime = dc?.retentionTimerTime ?: default.retentionTimerTime,
            showCloseSetupConfirmationDialog = dc?.hasCloseSetupConfirmDialog
                ?: default.showCloseSetupConfirmationDialog,
            mainScreenUiMode = enumOrNull<SetupFlowType>(dc?.mainScreenUiMode) ?: default.mainScreenUiMode,
            useXAsSetupBackButton = dc?.useXAsSetupBackButton ?: default.useXAsSetupBackButton,
            setupCloseButtonShowDelay = dc?.setupCloseButtonShowDelay ?: default.setupCloseButtonShowDelay,
            permissionsOverlayMode = enumOrNull<PermissionsOverlayMode>(dc?.permissionsOverlayMode)
                ?: default.permissionsOverlayMode,
            permissionsOverlayDelayMils = dc?.permissionsOverlayDelayMils ?: default.permissionsOverlayDelayMils,
            interstitialPreloadEnabled = dc?.interstitialPreloadEnabled ?: default.interstitialPreloadEnabled,
            interstitialRetryDelayMls = dc?.interstitialRetryDelayMls ?: default.interstitialRetryDelayMls,
        )
    }

    /** Matches a constant by name, ignoring case and underscores ("direct_to_permissions"). */
    private inline fun <reified T : Enum<T>> enumOrNull(value: String?): T? {
        val key = value?.replace("_", "")?.takeIf { it.isNotBlank() } ?: return null
        return enumValues<T>().firstOrNull { it.name.replace("_", "").equals(key, ignoreCase = true) }
    }
}
