package me.sync.callerid

import android.content.Context
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.sdk.AuthTypeData
import me.sync.callerid.sdk.CidAdsRetentionConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidGameSetupConfig
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidRetentionConfigProvider
import me.sync.callerid.sdk.CidSetupConfigProvider
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSettingsRouter

/**
 * The internal SDK singleton, implemented by CallerIdSdkApiImpl. The companion reaches the instance
 * and the component built by CallerIdSdkApiImpl.init, so every member throws until init has run.
 */
internal interface CallerIdSdkApi {

    /**
     * Strings in the language chosen for the SDK.
     */
    val stringProvider: ContextLocaleProvider

    /**
     * The host configuration the component is built with (CallerIdConfigImpl, made by the
     * builder). Each method is read where a binding needs it.
     */
    interface ConfigProvider {
        fun context(): Context
        fun adsViewAdapter(): Optional<AdsViewStubAdapter>
        fun isLimitedMode(): Boolean
        fun gameSetupConfig(): CidGameSetupConfig?
        fun authTypeData(): AuthTypeData
        fun setupScreenType(): PermissionSetupMode
        fun settingsRepository(): Optional<CidSettingsRepository>
        fun gameSetupConfigProvider(): Optional<CidGameSetupConfigProvider>
        fun appIconResId(): Int?
        fun appNameResId(): Int?
        fun notificationListenerConfig(): CidNotificationListenerConfig
        fun adsRetentionConfig(): CidAdsRetentionConfig?
        fun setupScreenMode(): PermissionUiMode
        fun callerIconResId(): Int?
        fun retentionConfigProvider(): Optional<CidRetentionConfigProvider>
        fun setupConfigProvider(): Optional<CidSetupConfigProvider>
        fun applicationType(): CidApplicationType
        fun serverAppId(): String?
        fun settingsRouter(): Optional<CidSettingsRouter>
    }

    /**
     * Internal form of CallerIdSdk.CidPermissionSetupMode; the ordinal picks the setup controller.
     */
    enum class PermissionSetupMode {
        OnePage,
        Slider,
    }

    /**
     * Internal form of CallerIdSdk.CidPermissionSetupUiMode.
     */
    enum class PermissionUiMode {
        Default,
        Textual,
    }

    companion object {
        val instance: CallerIdSdkApi
            get() = CallerIdSdkApiImpl.getInstance()

        /**
         * The adapter every activity, service, receiver and worker injects itself through.
         */
        val injectorAdapter: AppInjector.InjectorAdapter
            get() = ActivityHooks.injectorAdapter

        val injector: AppInjector
            get() = ActivityHooks.injector
    }
}
