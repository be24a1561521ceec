/*
 * Builds the SDK's Dagger component from a caller-supplied config and creates the SDK object,
 * which injects itself while it is constructed. It then copies config values into the settings,
 * privacy, blocker and debug singletons and themes the SDK. The companion object holds this
 * process-wide state. Because init, getInstance and isInitialized are synchronized on it, readers
 * wait while init runs. The component must exist before the instance is constructed, and
 * internalDependencies can only be read once construction has finished.
 */
package me.sync.callerid

import android.app.Application
import android.content.Context
import javax.inject.Inject
import me.sync.admob.common.Debug as AdmobSdkDebug
import me.sync.admob.sdk.di.AdsModule
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.debug.isRelease
import me.sync.callerid.calls.flow.asOptional
import me.sync.callerid.calls.flow.orElse
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.calls.theme.scheme.ColorSchemeProviderImpl

internal class CallerIdSdkApiImpl(
    val context: Context,
    @JvmField val dependencies: CallerIdSdkApi.ConfigProvider,
    val component: SdkComponent
) : CallerIdSdkApi {

    /**
     * Filled in by component.injectCallerIdSdkImpl in the init block. Reading it, or
     * stringProvider, before injection throws, because it is lateinit.
     */
    @Inject
    @Volatile
    lateinit var internalDependencies: InternalDependencies

    override val stringProvider: ContextLocaleProvider
        get() = internalDependencies.translation

    /**
     * Debug.init runs before injection, so it is ready before any injected object is created.
     */
    init {
        Debug.init()
        component.injectCallerIdSdkImpl(this)
    }

    companion object {
        /**
         * Assigned first in init. If a later step throws, this stays set while sdkInstance may
         * remain unset.
         */
        lateinit var sdkDependencies: CallerIdSdkApi.ConfigProvider
            private set
        private lateinit var sdkInstance: CallerIdSdkApi
        private lateinit var sdkComponent: SdkComponent

        /**
         * Each call rebuilds the component and replaces the holder and the instance, so a second
         * call swaps in a fresh object graph.
         */
        @Synchronized
        fun init(
            dependencies: CallerIdConfigImpl
        ) {
            sdkDependencies = dependencies

            // Migrating from V1 adds the 1→2 migration of the SDK database (DataBaseModule).
            DebugFlags.isReady = dependencies.migrateFromV1

            // checkNotNull throws IllegalStateException when the config carries no context, before
            // any component is built.
            val context = checkNotNull(dependencies.context)
            val application = context.applicationContext as Application
            val configProvider = checkNotNull(dependencies)

            // Every module is given explicitly, and the config, context and application are bound
            // into the graph as instances.
            sdkComponent = DaggerSdkComponent.builder()
                .apply {
                    networkModule(NetworkModule())
                    dependenciesModule(DependenciesModule())
                    databaseModule(DatabaseModule())
                    appModule(AppModule())
                    analyticsModule(AnalyticsModule())
                    adsModule(AdsModule())
                    retrofitModule(RetrofitModule())

                    configProvider(configProvider)
                    context(context)
                    application(application)
                }
                .build()
            // The component is published to the holder before the SDK object is created and before
            // any settings are written.
            SdkComponentHolder.component = sdkComponent

            val colorSchemeProvider = dependencies.colorSchemeProvider.orElse(
                ColorSchemeProviderImpl(context)
            )

            // The constructor injects itself from sdkComponent, which is why this comes after the
            // build above.
            val sdk = CallerIdSdkApiImpl(context, dependencies, sdkComponent)

            val sharedPreferences = sdk.internalDependencies.preferences
            val sdkSettingsRepository = sdk.internalDependencies.sdkInternalSettingsRepository
            val privacySettingsRepository = sdk.internalDependencies.privacySettingsRepository
            // Read back as the top-spammers feature flag (CanGetTopSpammersUseCase).
            sdkSettingsRepository.setAutoStartEnabled(dependencies.enableTopSpammers)
            // Read back as "caller id role" next to limited mode (CanGetTopSpammersUseCase).
            sdkSettingsRepository.setNotificationsEnabled(dependencies.callerIdRole)
            sdkSettingsRepository.setLimitedMode(dependencies.limitedMode)
            sdkSettingsRepository.setWithoutRegistration(dependencies.withoutRegistration)
            // Caller id then works for unregistered users (CallStateManager.isPhoneNumberAllowed).
            sdkSettingsRepository.setCallerIdEnabled(dependencies.enableCallerIdWithoutRegistration)
            // The acceptance is written only once, so a value already stored survives later init
            // calls; the config value, or else the repository default, is used only the first
            // time.
            if (!privacySettingsRepository.hasPrivacyPolicyAcceptedSet()) {
                val privacyPolicyAccepted =
                    dependencies.privacyPolicyAccepted ?: privacySettingsRepository.defaultPrivacyPolicyAccepted()
                privacySettingsRepository.setPrivacyPolicyAccepted(privacyPolicyAccepted)
            }

            // Add blocker rules from dependencies
            val blockerRules = dependencies.blockerRules
            if (blockerRules.isNotEmpty()) sdk.internalDependencies.blocker.addBlockerRules(blockerRules.toList())

            // Add blocker action rules from dependencies
            val blockerActionRules = dependencies.blockerActionRules
            if (blockerActionRules.isNotEmpty()) sdk.internalDependencies.blocker.addBlockerActionRules(blockerActionRules.toList())

            // Register the phone blocked listener if provided
            dependencies.phoneBlockedListener.asOptional().value?.let {
                sdk.internalDependencies.blockListRepository.registerPhoneBlockedListener(it)
            }

            // Each flag needs a non-release build as well as the config flag. For example,
            // debugMode = true in a release build still gives false.
            val devDebugMode = isRelease(context).not() && dependencies.debugMode
            val devTestMode = isRelease(context).not() && dependencies.testMode
            val useAdmobMockAds = isRelease(context).not() && dependencies.useAdmobTestAds

            Debug.isDebugMode = devDebugMode
            Debug.isTestMode = devTestMode

            AdmobSdkDebug.isDebugMode = devDebugMode
            AdmobSdkDebug.useAdmobTestAds = useAdmobMockAds

            SdkTheme.init(context, sharedPreferences, colorSchemeProvider, dependencies.appIconResId)

            // Set last, so isInitialized reports true only after every step above has completed.
            sdkInstance = sdk
        }

        @Synchronized
        fun getInstance(): CallerIdSdkApiImpl {
            // Throws UninitializedPropertyAccessException if init has never completed.
            return sdkInstance as CallerIdSdkApiImpl
        }

        @Synchronized
        internal fun isInitialized(): Boolean {
            // Checks the lateinit backing field directly, without touching the value.
            return this::sdkInstance.isInitialized
        }
    }
}
