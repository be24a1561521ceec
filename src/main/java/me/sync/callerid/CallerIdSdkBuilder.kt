/*
 * Collects caller ID SDK options through chained, synchronized setters and turns them into a
 * CallerIdConfigImpl, which build() uses to initialize CallerIdSdkImpl and then publish a new
 * instance as CallerIdSdk.instance. The setters only record values, and nothing is checked until
 * build() calls createSdkConfig(). That method requires a context and passes a WorkManager
 * configuration check. Build holds the builder's own lock, then CallerIdSdkImpl's, then
 * CallerIdSdk's, and throws CallerIdSdkAlreadyInitializedError if either of them already reports
 * an SDK. Options that were never set fall back to defaults when the config is built, such as the
 * color schemes and the notification listener config.
 */
package me.sync.callerid

import android.content.Context
import androidx.collection.ArraySet
import me.sync.callerid.calls.common.DebugUtils
import me.sync.callerid.calls.flow.asOptional
import me.sync.callerid.sdk.AuthType
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CallerIdSdkAlreadyInitializedError
import me.sync.callerid.sdk.CallerIdSdkNotInitializedError
import me.sync.callerid.sdk.CidAdsRetentionConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidBlockerActionRule
import me.sync.callerid.sdk.CidBlockerRule
import me.sync.callerid.sdk.CidColorScheme
import me.sync.callerid.sdk.CidColorSchemeProvider
import me.sync.callerid.sdk.CidGameSetupConfig
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidNotificationListenerService
import me.sync.callerid.sdk.CidPhoneBlockedListener
import me.sync.callerid.sdk.CidRetentionConfigProvider
import me.sync.callerid.sdk.CidSetupConfigProvider
import me.sync.callerid.sdk.cidDarkColorScheme
import me.sync.callerid.sdk.cidLightColorScheme
import me.sync.callerid.sdk.sdkRequireNotNull
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSettingsRouter

internal class CallerIdSdkBuilder : CallerIdSdk.Builder {
    /**
     * Set to the application context by withContext. createSdkConfig throws through
     * sdkRequireNotNull while this is still null, so withContext must be called before build.
     */
    private var context: Context? = null
    private var settingsRouter: CidSettingsRouter? = null
    private var userSettingsRepository: CidSettingsRepository? = null
    private var setupConfigProvider: CidSetupConfigProvider? = null
    private var gameSetupConfigProvider: CidGameSetupConfigProvider? = null
    private var colorSchemeProvider: CidColorSchemeProvider? = null
    private var lightColorScheme: CidColorScheme? = null
    private var darkColorScheme: CidColorScheme? = null
    private var retentionConfigProvider: CidRetentionConfigProvider? = null
    /**
     * topSpammersEnabled, migrateFromV1, withoutRegistration, enableCallerIdWithoutRegistration
     * and useAdmobTestAds can only be switched on by their setters, and nothing here switches them
     * back off.
     */
    private var topSpammersEnabled: Boolean = false
    private var callerIdRole: Boolean = false
    private var migrateFromV1 = false
    /**
     * Set by inLimitedMode and withoutCallLogAndOutgoingCallPermissions and cleared by
     * withCallLogAndOutgoingCallPermissions, so whichever of these is called last decides the
     * value.
     */
    private var limitedMode: Boolean = false
    private var withoutRegistration: Boolean = false
    private var enableCallerIdWithoutRegistration = false
    /**
     * Stays null until withPrivacyPolicyAndTermsOfServiceAccepted is called and is passed on as it
     * is, so a value that was never stated reaches the config as null rather than as false.
     */
    private var privacyPolicyAccepted: Boolean? = null
    private var debugMode: Boolean = false
    private var testMode: Boolean = false
    private var useAdmobTestAds: Boolean = false
    private var adsViewStubAdapter: AdsViewStubAdapter? = null
    /**
     * Starts as a default CidNotificationListenerConfig, and every setter for it takes a non-null
     * value. createSdkConfig still substitutes a fresh default if it is null.
     */
    private var notificationListenerConfig: CidNotificationListenerConfig? = CidNotificationListenerConfig()
    private var gameSetupConfig: CidGameSetupConfig? = null
    private var retentionConfig: CidAdsRetentionConfig? = null
    /**
     * appIcon, callerIcon and appName hold the resource ids given to the Layout setters and stay
     * null when those setters are not called.
     */
    private var appIcon: Int? = null
    private var callerIcon: Int? = null
    private var appName: Int? = null
    private var serverAppId: String? = null
    /**
     * applicationType, authType and authData are not constructor arguments of CallerIdConfigImpl.
     * They are exposed as plain fields, and the config receives this builder itself.
     */
    @JvmField internal var applicationType: CidApplicationType = CidApplicationType.Game
    @JvmField internal var authType: AuthType = AuthType.General
    @JvmField internal var authData: String? = null
    /**
     * ArraySet keeps each rule once by equals, so adding the same rule twice, or through both
     * withBlockerRule and withBlockerRules, has no extra effect. No call here removes a rule.
     */
    private val blockerRules: ArraySet<CidBlockerRule> = ArraySet()
    private val blockerActionRules: ArraySet<CidBlockerActionRule> = ArraySet()
    private var blockedListener: CidPhoneBlockedListener? = null
    /**
     * Unless overridden, permissions are set up in OnePage mode with the Default UI mode, the
     * application type defaults to Game and the auth type defaults to General.
     */
    private var permissionSetupMode: CallerIdSdk.CidPermissionSetupMode = CallerIdSdk.CidPermissionSetupMode.OnePage
    private var permissionSetupUiMode: CallerIdSdk.CidPermissionSetupUiMode = CallerIdSdk.CidPermissionSetupUiMode.Default

    @Synchronized
    fun setNotificationListenerConfig(
        config: CidNotificationListenerConfig
    ): CallerIdSdkBuilder {
        notificationListenerConfig = config
        return this
    }

    /**
     * Does the same as setNotificationListenerConfig. The nested call takes the builder lock
     * again, which a JVM monitor allows for the thread that already holds it.
     */
    @Synchronized
    fun withNotificationListenerConfig(
        config: CidNotificationListenerConfig
    ): CallerIdSdkBuilder {
        return setNotificationListenerConfig(config)
    }

    @Synchronized
    override fun withServerAppId(serverAppId: String): CallerIdSdk.Builder {
        this.serverAppId = serverAppId
        return this
    }

    @Synchronized
    override fun withContext(context: Context): CallerIdSdk.Builder {
        // Only the application context is kept, so passing an Activity does not keep that Activity
        // reachable from the builder or from the config built with it.
        this.context = context.applicationContext
        return this
    }

    @Synchronized
    override fun withoutRegistration(): CallerIdSdk.Builder {
        withoutRegistration = true
        return this
    }

    @Synchronized
    override fun enableCallerIdWithoutRegistration(): CallerIdSdk.Builder {
        enableCallerIdWithoutRegistration = true
        return this
    }

    @Synchronized
    override fun withPrivacyPolicyAndTermsOfServiceAccepted(
        accepted: Boolean,
    ): CallerIdSdk.Builder {
        privacyPolicyAccepted = accepted
        return this
    }

    @Synchronized
    override fun withTestMode(testMode: Boolean): CallerIdSdk.Builder {
        this.testMode = testMode
        return this
    }

    @Synchronized
    override fun useAdmobTestAds(): CallerIdSdk.Builder {
        useAdmobTestAds = true
        return this
    }

    @Synchronized
    override fun withAdsViewStubAdapter(adapter: AdsViewStubAdapter): CallerIdSdk.Builder {
        adsViewStubAdapter = adapter
        return this
    }

    // Role & Migration
    @Synchronized
    override fun withCallerIdRole(callerIdRole: Boolean): CallerIdSdk.Builder {
        this.callerIdRole = callerIdRole
        return this
    }

    @Synchronized
    override fun migrateFromV1(): CallerIdSdk.Builder {
        migrateFromV1 = true
        return this
    }

    // Mode
    @Synchronized
    override fun withDebugMode(debugMode: Boolean): CallerIdSdk.Builder {
        this.debugMode = debugMode
        return this
    }

    @Synchronized
    override fun inLimitedMode(): CallerIdSdk.Builder {
        limitedMode = true
        return this
    }

    @Synchronized
    override fun withoutCallLogAndOutgoingCallPermissions(): CallerIdSdk.Builder {
        limitedMode = true
        return this
    }

    @Synchronized
    override fun withCallLogAndOutgoingCallPermissions(): CallerIdSdk.Builder {
        limitedMode = false
        return this
    }

    // Settings
    @Synchronized
    override fun withSetupConfigProvider(
        configProvider: CidSetupConfigProvider,
    ): CallerIdSdk.Builder {
        setupConfigProvider = configProvider
        return this
    }

    @Synchronized
    override fun withGameSetupConfigProvider(
        gameSetupConfigProvider: CidGameSetupConfigProvider,
    ): CallerIdSdk.Builder {
        this.gameSetupConfigProvider = gameSetupConfigProvider
        return this
    }

    @Synchronized
    override fun withGameSetupConfig(
        gameSetupConfig: CidGameSetupConfig,
    ): CallerIdSdk.Builder {
        this.gameSetupConfig = gameSetupConfig
        return this
    }

    @Synchronized
    override fun withRetentionConfig(retentionConfig: CidAdsRetentionConfig): CallerIdSdk.Builder {
        this.retentionConfig = retentionConfig
        return this
    }

    @Synchronized
    override fun withUserSettingsRepository(
        userSettingsRepository: CidSettingsRepository,
    ): CallerIdSdk.Builder {
        this.userSettingsRepository = userSettingsRepository
        return this
    }

    @Synchronized
    override fun withSettingsRouter(settingsRouter: CidSettingsRouter): CallerIdSdk.Builder {
        this.settingsRouter = settingsRouter
        return this
    }

    // Feature
    @Synchronized
    override fun withTopSpammersFeature(): CallerIdSdk.Builder {
        topSpammersEnabled = true
        return this
    }

    @Synchronized
    override fun withCidRetentionConfigProvider(
        retentionConfigProvider: CidRetentionConfigProvider,
    ): CallerIdSdk.Builder {
        this.retentionConfigProvider = retentionConfigProvider
        return this
    }

    // Layout
    @Synchronized
    override fun withAppNameResId(nameResId: Int): CallerIdSdk.Builder {
        appName = nameResId
        return this
    }

    @Synchronized
    override fun withAppIconResId(iconResId: Int): CallerIdSdk.Builder {
        appIcon = iconResId
        return this
    }

    @Synchronized
    override fun withCallerIconResId(iconResId: Int): CallerIdSdk.Builder {
        callerIcon = iconResId
        return this
    }

    @Synchronized
    override fun withColorSchemeProvider(
        colorProvider: CidColorSchemeProvider
    ): CallerIdSdk.Builder {
        colorSchemeProvider = colorProvider
        return this
    }

    @Synchronized
    override fun withLightColorScheme(colorScheme: CidColorScheme): CallerIdSdk.Builder {
        lightColorScheme = colorScheme
        return this
    }

    @Synchronized
    override fun withDarkColorScheme(colorScheme: CidColorScheme): CallerIdSdk.Builder {
        darkColorScheme = colorScheme
        return this
    }

    @Synchronized
    override fun withApplicationType(type: CidApplicationType): CallerIdSdk.Builder {
        applicationType = type
        return this
    }

    @Synchronized
    override fun withAuthType(type: AuthType, authData: String?): CallerIdSdk.Builder {
        // Both values are replaced together, so passing null authData clears the data from an
        // earlier call even when the type stays the same.
        this.authType = type
        this.authData = authData
        return this
    }

    @Synchronized
    override fun withBlockerRule(rule: CidBlockerRule): CallerIdSdk.Builder {
        blockerRules.add(rule)
        return this
    }

    @Synchronized
    override fun withBlockerRules(rules: List<CidBlockerRule>): CallerIdSdk.Builder {
        // Adds to the rules from earlier calls rather than replacing them, and an empty list
        // changes nothing.
        blockerRules.addAll(rules)
        return this
    }

    @Synchronized
    override fun withBlockerActionRule(rule: CidBlockerActionRule): CallerIdSdk.Builder {
        blockerActionRules.add(rule)
        return this
    }

    @Synchronized
    override fun withBlockerActionRules(rules: List<CidBlockerActionRule>): CallerIdSdk.Builder {
        blockerActionRules.addAll(rules)
        return this
    }

    @Synchronized
    override fun withBlockerListener(listener: CidPhoneBlockedListener): CallerIdSdk.Builder {
        blockedListener = listener
        return this
    }

    @Synchronized
    override fun withPermissionSetupMode(setupMode: CallerIdSdk.CidPermissionSetupMode): CallerIdSdk.Builder {
        this.permissionSetupMode = setupMode
        return this
    }

    @Synchronized
    override fun withPermissionSetupUiMode(
        uiMode: CallerIdSdk.CidPermissionSetupUiMode,
    ): CallerIdSdk.Builder {
        permissionSetupUiMode = uiMode
        return this
    }

    @Synchronized
    override fun withNotificationsAccess(
        serviceClass: Class<out CidNotificationListenerService>?,
        enabled: Boolean,
    ): CallerIdSdk.Builder {
        // Replaces the whole notification listener config, so a value given earlier through
        // setNotificationListenerConfig is lost. serviceClass may be null and is passed to the
        // config as it is.
        return withNotificationListenerConfig(
            CidNotificationListenerConfig(serviceClass, enabled),
        )
    }

    /**
     * Fixed light and dark pair that getColorSchemeProvider returns when no CidColorSchemeProvider
     * was supplied.
     */
    private class ColorSchemePair(
        override val lightColorScheme: CidColorScheme,
        override val darkColorScheme: CidColorScheme,
    ) : CidColorSchemeProvider

    @Synchronized
    override fun build(): CallerIdSdk {
        // The config is created inside this lock, so a missing context or a failed WorkManager
        // check throws before CallerIdSdkImpl.init is reached.
        synchronized(CallerIdSdkImpl) {
            // While CallerIdSdkImpl reports itself initialized, a second build from this builder
            // or any other throws here.
            if (CallerIdSdkImpl.isInitialized()) {
                throw CallerIdSdkAlreadyInitializedError("CallerIdSdk already initialized")
            }
            CallerIdSdkImpl.init(createSdkConfig())
        }
        // The instance is published only after CallerIdSdkImpl.init has returned, under a separate
        // lock on CallerIdSdk, and only if no instance was set before.
        return synchronized(CallerIdSdk) {
            if (CallerIdSdk.instance != null) {
                throw CallerIdSdkAlreadyInitializedError("CallerIdSdk already initialized")
            }
            val sdk = CallerIdSdkImpl()
            CallerIdSdk.instance = sdk
            sdk
        }
    }

    @Synchronized
    fun getColorSchemeProvider(): CidColorSchemeProvider {
        // An explicit provider wins over any light or dark scheme that was set separately.
        colorSchemeProvider?.let {
            return it
        }

        val actualLight = lightColorScheme ?: cidLightColorScheme
        // Dark falls back to the custom light scheme before the built-in dark one. With only
        // withLightColorScheme(L) called the pair is (L, L), with only withDarkColorScheme(D) it
        // is (cidLightColorScheme, D), and with neither it is the two built-in schemes.
        val actualDark = darkColorScheme ?: lightColorScheme ?: cidDarkColorScheme
        return ColorSchemePair(actualLight, actualDark)
    }

    @Synchronized
    fun createSdkConfig(): CallerIdConfigImpl {
        val context = sdkRequireNotNull(context, ContextRequiredMessage)

        // When this check on the context fails, building stops with
        // CallerIdSdkNotInitializedError, whose message shows how the application should provide a
        // WorkManager Configuration.
        if (!DebugUtils.checkCustomWorkManagerConfiguration(context)) {
            throw CallerIdSdkNotInitializedError(
                "\n* Please, add Configuration.Provider implementation to your application class:\n" +
                    "class App : Application(), Configuration.Provider  {\n" +
                    "    override val workManagerConfiguration: Configuration\n" +
                    "        get() = Configuration.Builder()\n" +
                    "            .setMinimumLoggingLevel(android.util.Log.DEBUG)\n" +
                    "            .build()\n" +
                    "} \n" +
                    "* or provide custom configuration:\n" +
                    "val myConfig = Configuration.Builder()\n" +
                    "     .setMinimumLoggingLevel(android.util.Log.INFO)\n" +
                    "     .build()\n" +
                    "WorkManager.initialize(this, myConfig) \n" +
                    "Info:\n" +
                    "https://developer.android.com/develop/background-work/background-tasks/persistent/configuration/custom-configuration#custom"
            )
        }

        // The rule sets are copied, so later withBlockerRule calls on this builder do not change a
        // config that was already created.
        // Positional, in the order of CallerIdConfigImpl's constructor.
        return CallerIdConfigImpl(
            context,
            this,
            serverAppId,
            appIcon,
            callerIcon,
            appName,
            userSettingsRepository.asOptional(),
            getColorSchemeProvider().asOptional(),
            settingsRouter,
            setupConfigProvider,
            gameSetupConfigProvider,
            retentionConfigProvider,
            adsViewStubAdapter,
            topSpammersEnabled,
            callerIdRole,
            migrateFromV1,
            limitedMode,
            withoutRegistration,
            enableCallerIdWithoutRegistration,
            privacyPolicyAccepted,
            debugMode,
            testMode,
            useAdmobTestAds,
            notificationListenerConfig ?: CidNotificationListenerConfig(),
            gameSetupConfig,
            retentionConfig,
            ArraySet(blockerRules),
            ArraySet(blockerActionRules),
            blockedListener,
            permissionSetupMode,
            permissionSetupUiMode,
        )
    }
}
