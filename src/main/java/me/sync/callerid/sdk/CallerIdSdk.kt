/*
 * Public contract of the caller-id SDK. Clients configure it through Builder, and build() returns
 * a CallerIdSdk. The companion keeps a synchronized instance field that getInstance() reads,
 * throwing when it is null. Through an instance, callers register and unregister, report spam,
 * suggest names, look up caller ids and reach settings, privacy and blocker repositories. Most
 * operations come in callback and suspend forms, and registration and unregistration also accept
 * listener interfaces. Setup UI starts either through a SetupLauncher built from a
 * ComponentActivity or through startActivityForResult on a plain Activity.
 */
package me.sync.callerid.sdk

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import java.io.IOException

import kotlinx.coroutines.flow.Flow

import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.caller_id_sdk.publics.ISdkMediator
import me.sync.callerid.AdsViewStubAdapter
import me.sync.callerid.CallerIdSdkApi
import me.sync.callerid.CallerIdSdkBuilder
import me.sync.callerid.SdkComponentHolder
import me.sync.callerid.SetupLauncherImpl
import me.sync.callerid.sdk.result.CallerIdResult
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.callerid.sdk.result.UnregisterResult
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSettingsRouter
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository
import me.sync.sdkcallerid.R

/**
 * Besides its own members, every CallerIdSdk also carries those of CidPhoneBlockedObserver,
 * CidBlockerRulesHolder and CidBlockerActionRulesHolder.
 */
public interface CallerIdSdk : CidPhoneBlockedObserver, CidBlockerRulesHolder, CidBlockerActionRulesHolder {

    /**
     * Value handed to the callback given to SetupLauncher.create().
     */
    public enum class CidSetupResult {
        Success,
        Canceled,
        Error
    }

    public interface SetupLauncher {
        /**
         * The outcome does not come back as a return value; it reaches the callback that was
         * supplied when the launcher was created.
         */
        public fun launch(config: CidSetupConfig? = null)

        public companion object {
            // Wraps the activity and callback in SetupLauncherImpl; the returned launcher is what
            // launch() is later called on.
            public fun create(
                activity: ComponentActivity,
                callback: (CidSetupResult) -> Unit,
            ): SetupLauncher = SetupLauncherImpl(
                activity = activity,
                callback = callback
            )
            // Plain-Activity path: starts CidSetupActivity with startActivityForResult, so the
            // outcome arrives in the caller's onActivityResult under requestCode, not through a
            // callback.
            public fun launchSetupForResult(
                activity: Activity,
                config: CidSetupConfig? = null,
                requestCode: Int
            ): Unit = activity.startActivityForResult(
                CidSetupActivity.getIntent(activity, config), requestCode,
            )
        }
    }

    /**
     * Chosen at build time through Builder.withPermissionSetupMode.
     */
    public enum class CidPermissionSetupMode {
        OnePage,
        Slider,
    }

    /**
     * Chosen at build time through Builder.withPermissionSetupUiMode.
     */
    public enum class CidPermissionSetupUiMode {
        Default, Textual
    }

    /**
     * Fluent configuration: every setter returns a Builder so calls chain, and build() ends the
     * chain.
     */
    public interface Builder {
        public fun withContext(context: Context): Builder
        public fun withDebugMode(debug: Boolean): Builder

        @Deprecated("Do not use anymore")
        public fun withServerAppId(serverAppId: String): Builder
        public fun withCallerIdRole(enabled: Boolean): Builder
        /**
         * With no arguments this passes serviceClass = null and enabled = true, so a listener
         * subclass is optional.
         */
        public fun withNotificationsAccess(
            serviceClass: Class<out CidNotificationListenerService>? = null,
            enabled: Boolean = true
        ): Builder

        public fun withoutCallLogAndOutgoingCallPermissions(): Builder
        public fun withCallLogAndOutgoingCallPermissions(): Builder

        @Deprecated(message = "Use withoutCallLogAndOutgoingCallPermissions")
        public fun inLimitedMode(): Builder

        /**
         * Used to migrate users from V1 to V2.
         */
        public fun migrateFromV1(): Builder
        public fun useAdmobTestAds(): Builder
        public fun withTestMode(isTestMode: Boolean): Builder

        public fun withPermissionSetupMode(mode: CidPermissionSetupMode): Builder
        public fun withPermissionSetupUiMode(mode: CidPermissionSetupUiMode): Builder

        public fun withSetupConfigProvider(configProvider: CidSetupConfigProvider): Builder

        public fun withGameSetupConfigProvider(gameSetupConfigProvider: CidGameSetupConfigProvider): Builder

        /**
         * Sets a custom router for handling internal SDK navigation.
         */
        public fun withSettingsRouter(settingsRouter: CidSettingsRouter): Builder

        public fun withAppNameResId(
            @StringRes appNameResId: Int,
        ): Builder

        public fun withAppIconResId(
            @DrawableRes iconResId: Int,
        ): Builder

        public fun withCallerIconResId(
            @DrawableRes iconResId: Int,
        ): Builder


        /**
         * Sets user settings provider, such as SharedPreferences, DataStore etc.
         */
        public fun withUserSettingsRepository(userSettingsRepository: CidSettingsRepository): Builder

        public fun withApplicationType(type: CidApplicationType): Builder

        public fun withCidRetentionConfigProvider(retentionConfigProvider: CidRetentionConfigProvider): Builder

        public fun enableCallerIdWithoutRegistration(): Builder
        public fun withoutRegistration(): Builder

        public fun withPrivacyPolicyAndTermsOfServiceAccepted(accepted: Boolean): Builder
        public fun withColorSchemeProvider(colorProvider: CidColorSchemeProvider): Builder
        public fun withLightColorScheme(colorScheme: CidColorScheme): Builder
        public fun withDarkColorScheme(colorScheme: CidColorScheme): Builder
        public fun withRetentionConfig(retentionConfig: CidAdsRetentionConfig): Builder
        public fun withGameSetupConfig(gameSetupConfig: CidGameSetupConfig): Builder
        /**
         * clientId defaults to null, so withAuthType(AuthType.General) is a complete call.
         */
        public fun withAuthType(type: AuthType, clientId: String? = null): Builder
        public fun withBlockerListener(
            listener: CidPhoneBlockedListener
        ): Builder

        /**
         * Single-rule form; withBlockerRules below takes a whole list.
         */
        public fun withBlockerRule(rule: CidBlockerRule): Builder
        public fun withBlockerRules(rules: List<CidBlockerRule>): Builder

        /**
         * Action-rule counterparts of the two blocker-rule setters above.
         */
        public fun withBlockerActionRule(rule: CidBlockerActionRule): Builder
        public fun withBlockerActionRules(rules: List<CidBlockerActionRule>): Builder


        /**
         * Enables the Top Spammers feature.
         */
        public fun withTopSpammersFeature(): Builder

        /**
         * Passes custom adapter to wrap all banners in SDK for possibility to hide/wrap banners
         */
        public fun withAdsViewStubAdapter(adapter: AdsViewStubAdapter): Builder

        @Throws(
            IOException::class,
            InterruptedException::class,
            CallerIdSdkAlreadyInitializedError::class,
            CallerIdSdkBuildError::class,
            CallerIdSdkNotInitializedError::class,
        )
        public fun build(): CallerIdSdk
    }

    /**
     * code and errorCode both default to ERROR_CODE_NONE (-1), and error to null, so a
     * default-constructed value carries no failure detail.
     */
    public data class RegisterError(
        val code: Int = ERROR_CODE_NONE,
        val errorCode: Int = ERROR_CODE_NONE,
        val error: Exception? = null,
    ) {
        public companion object {
            /**
             * -1 stands apart from the failure codes 1 to 9 listed below.
             */
            public const val ERROR_CODE_NONE: Int = -1
            public const val ERROR_CODE_NO_GOOGLE_TOKEN: Int = 1
            public const val ERROR_CODE_BAD_GOOGLE_TOKEN: Int = 2
            public const val ERROR_CODE_INVALID_REQUEST: Int = 3
            public const val ERROR_CODE_TO_MANY_REQUEST: Int = 4
            public const val ERROR_CODE_PUSH_VERIFICATION_REQUIRED: Int = 5
            public const val ERROR_CODE_PUSH_VERIFICATION_FAILED: Int = 6
            public const val ERROR_CODE_SEND_FIRST_LAUNCH: Int = 7
            public const val ERROR_CODE_NO_SERVER_TOKEN_IN_RESPONSE: Int = 8
            public const val ERROR_CODE_OTHER: Int = 9
        }
    }

    /**
     * code defaults to the literal -1, the same number RegisterError names ERROR_CODE_NONE.
     */
    public data class UnregisterError(
        val code: Int = -1,
    ) {
        public companion object {
            public const val ERROR_CODE_NOT_INITIALIZED_YET: Int = 1
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    public fun init()

    /**
     * Callback form; the suspend overloads below return the ReportResult directly instead.
     */
    public fun reportSpam(phoneNumber: String, isSpammer: Boolean = true, callback: (ReportResult) -> Unit)

    public suspend fun reportSpam(phoneNumber: String, isSpammer: Boolean = true): ReportResult

    /**
     * Widens the two-argument form with an optional name and a person flag, both null by default.
     */
    public suspend fun reportSpam(
        phoneNumber: String,
        isSpammer: Boolean = true,
        suggestedName: String? = null,
        isPerson: Boolean? = null,
    ): ReportResult

    public fun suggestName(phoneNumber: String, suggestedName: String, callback: (SuggestNameResult) -> Unit)

    public suspend fun suggestName(phoneNumber: String, suggestedName: String): SuggestNameResult

    /**
     * isPerson is nullable but has no default here, so callers must pass it, even when it is null.
     */
    public fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        isPerson: Boolean?,
        callback: (SuggestNameResult) -> Unit,
    )

    public suspend fun suggestName(phoneNumber: String, suggestedName: String, isPerson: Boolean?): SuggestNameResult

    /**
     * actionTrigger has no default in either form, so every lookup states what triggered it.
     */
    public fun getCallerId(phoneNumber: String, actionTrigger: CallerIdActionTrigger, callback: (CallerIdResult) -> Unit)

    public suspend fun getCallerId(phoneNumber: String, actionTrigger: CallerIdActionTrigger): CallerIdResult

    public fun isSetupDone(): Boolean

    public fun getEvents(): Events

    /**
     * One form takes a CidLanguage value and the other a raw language string.
     */
    public fun setGameLanguage(language: CidLanguage)
    public fun setGameLanguage(language: String)

    public fun setGameSetupConfig(gameSetupConfig: CidGameSetupConfig)
    /**
     * showAds defaults to true, so setShowAds() with no argument passes true.
     */
    public fun setShowAds(showAds: Boolean = true)

    public fun areRequirementsMet(): CidRequirementsMetResult
    public fun isLimitedMode(): Boolean

    // ======================================================
    // Spam blocker
    // ======================================================

    public fun getPermissionState(): CidCallerIdPermissionState

    public fun hideSpamBlocker()
    public fun clearHiddenSpamBlockerStatus()

    public fun getMediator(): ISdkMediator
    public fun getCallerIdManager(): CidCallerIdApiManager
    public fun getPhoneNumberHelper(): CidPhoneNumberHelper
    public fun getAdsInitializer(): ICidAdsInitializer
    public fun getSpamBlockerSettings(): CidSpamBlockerSettingsRepository
    public fun getUserSettingsRepository(): CidSettingsRepository

    public fun isDebugMode(): Boolean
    public fun isTestMode(): Boolean
    public fun getContext(): Context


    /**
     * Registration comes in three styles: IRegisterCallback, a RegisterResult lambda, and suspend.
     * Each style has one overload without a token and one taking an explicit googleToken.
     */
    public fun isRegistered(): Boolean
    public fun register(callback: IRegisterCallback)
    public fun register(googleToken: String, callback: IRegisterCallback)
    public fun register(callback: (RegisterResult) -> Unit)
    public fun register(googleToken: String, callback: (RegisterResult) -> Unit)
    public suspend fun register(): RegisterResult
    public suspend fun register(googleToken: String): RegisterResult


    /**
     * Listener form with no flags at all.
     */
    public fun unregister(callback: IUnregisterCallback)
    /**
     * clearSessionOnError and removeGoogleToken both default to true, so unregister { } passes
     * true for both.
     */
    public fun unregister(
        clearSessionOnError: Boolean = true,
        removeGoogleToken: Boolean = true,
        callback: (UnregisterResult) -> Unit
    )
    public fun unregister(
        clearSessionOnError: Boolean = true,
        removeGoogleToken: Boolean = true,
        callback: IUnregisterCallback
    )
    /**
     * Unlike the callback forms, removeGoogleToken has no default here, and the first flag is
     * named clearSdkSessionOnError. Named-argument calls must use that spelling.
     */
    public suspend fun unregister(
        clearSdkSessionOnError: Boolean = true,
        removeGoogleToken: Boolean
    ): UnregisterResult

    // Privacy

    public fun getConsentDialog() : ConsentDialog
    public fun isGdprCountry(): Boolean
    public fun isAdsConsentGranted(): Boolean

    /**
     * Checks if the user has accepted the Privacy Policy and Terms of Service.
     * @return `true` if both agreements are accepted, `false` otherwise.
     */
    public fun isPrivacyPolicyAndTermsOfServiceAccepted(): Boolean

    /**
     * Registers or unregisters user acceptance of the Privacy Policy and Terms of Service.
     * @param accepted `true` if agreements are accepted, `false` otherwise.
     */
    public fun setPrivacyPolicyAndTermsOfServiceAccepted(accepted: Boolean)
    public fun isLoggedInToGoogle(): Boolean

    /**
     * Default interface body: disabling is just setEnableSdk(false), so implementations only
     * supply setEnableSdk.
     */
    public fun disableSdk(): Unit = setEnableSdk(false)
    public fun setEnableSdk(enable: Boolean)

    public fun getBlockListRepository(): CidBlockListRepository
    public fun getDeviceContactsRepository(): CidDeviceContactRepository


    /**
     * Интерфейс для наблюдения событий SDK.
     */
    public interface Events {

        /**
         * Создаёт поток событий [CidEvent], на который можно подписаться через collect/onEach.
         */
        public fun observe(): Flow<CidEvent>
    }

    /**
     * Listener counterpart of the lambda register overloads; failures arrive as RegisterError.
     */
    public interface IRegisterCallback {
        public fun onRegisterSuccess()
        public fun onRegisterError(error: RegisterError)
    }

    /**
     * Listener counterpart of the lambda unregister overloads; failures arrive as UnregisterError.
     */
    public interface IUnregisterCallback {
        public fun onUnregisterSuccess()
        public fun onUnregisterError(error: UnregisterError)
    }

    public companion object {

        /**
         * Each call constructs a new CallerIdSdkBuilder.
         */
        public fun builder(): Builder = CallerIdSdkBuilder()

        /**
         * Module-internal storage for the SDK instance. Both the getter and the setter lock on the
         * companion object, so threads reading and writing it share one monitor.
         */
        internal var instance: CallerIdSdk? = null
            get() = synchronized(this) { field }
            set(value) {
                synchronized(this) {
                    field = value
                }
            }

        @Synchronized
        public fun getInstance(): CallerIdSdk {
            // Throws instead of returning null, so a call made before any instance is stored fails
            // at once, with a hint to use the Builder.
            return instance ?: throw CallerIdSdkNotInitializedError(
                "CallerIdSdk is not initialized. Use CallerIdSdk.Builder to build and init CallerIdSdk"
            )
        }

        /**
         * Reads SdkComponentHolder.component rather than the instance field that getInstance()
         * returns.
         */
        public fun isInitialized(): Boolean = SdkComponentHolder.component != null

        /**
         * Formats a string resource through CallerIdSdkApi.instance.stringProvider, spreading
         * formatArgs back into varargs with the * operator.
         */
        internal fun getString(resId: Int, vararg formatArgs: Any?): String =
            CallerIdSdkApi.instance.stringProvider.getString(resId, *formatArgs)


        /**
         * Reads the cid_sdk_version string resource through the caller's Context alone, so it
         * needs no initialized SDK instance.
         */
        public fun getVersion(context: Context): String =
            context.getString(R.string.cid_sdk_version)
    }
}
