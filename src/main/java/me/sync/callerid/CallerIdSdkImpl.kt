/*
 * Implements the public CallerIdSdk facade as a thin layer over a shared CallerIdSdkApiImpl
 * singleton, looking that singleton up on every member access instead of holding its own copy of
 * the dependencies. Most calls are forwarded straight to an internal collaborator such as the
 * caller-id manager, the blocker, the block-list repository or a settings repository.
 * Callback-style requests are wrapped in small logging adapters that write the result under the
 * SdkImpl tag before invoking the caller's function, while the suspend variants return the
 * manager's result unchanged. Instance members reach their collaborators only through that
 * singleton, which the companion's init builds from a CallerIdConfigImpl.
 */
package me.sync.callerid

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import kotlinx.coroutines.flow.Flow
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.CidAdSetup
import me.sync.admob.sdk.CidAdsDebugSettings
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.admob.sdk.IsGdprApplies
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.caller_id_sdk.publics.ISdkMediator
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidBlockListRepository
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidBlockerActionRule
import me.sync.callerid.sdk.CidBlockerRule
import me.sync.callerid.sdk.CidCallerIdApiManager
import me.sync.callerid.sdk.CidCallerIdPermissionState
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidEvent
import me.sync.callerid.sdk.CidGameSetupConfig
import me.sync.callerid.sdk.CidLanguage
import me.sync.callerid.sdk.CidNotificationListenerService
import me.sync.callerid.sdk.CidPhoneBlockedListener
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.CidRequirementsMetResult
import me.sync.callerid.sdk.ConsentDialog
import me.sync.callerid.sdk.result.CallerIdResult
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.callerid.sdk.result.UnregisterResult
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository

class CallerIdSdkImpl : CallerIdSdk {

    /**
     * Resolved on each access from the shared singleton. The cast assumes that singleton is a
     * CallerIdSdkApiImpl, and a ClassCastException is thrown if it is not.
     */
    private val sdkInstance: CallerIdSdkApiImpl
        get() = CallerIdSdkApiImpl.getInstance()

    /**
     * The context comes from the host configuration held by the singleton; areRequirementsMet and
     * getPermissionState pass it on to their checks.
     */
    override fun getContext(): Context {
        return sdkInstance.dependencies.context()
    }

    /**
     * The private getter is renamed on the JVM because its default name, getCallerIdManager, would
     * clash with the public override below; the same holds for blockListRepository and
     * consentDialog.
     */
    private val callerIdManager: CidCallerIdApiManager
        @JvmName("callerIdManager") get() = sdkInstance.internalDependencies.callerIdManager

    override fun getCallerIdManager(): CidCallerIdApiManager = callerIdManager

    /**
     * Each repository getter reads the singleton's internal dependencies on every call, so it
     * returns whatever instance the component holds at that moment rather than a cached reference.
     */
    override fun getDeviceContactsRepository(): CidDeviceContactRepository =
        sdkInstance.internalDependencies.deviceContactRepository

    override fun getPhoneNumberHelper(): CidPhoneNumberHelper =
        sdkInstance.internalDependencies.phoneNumberHelper

    override fun getSpamBlockerSettings(): CidSpamBlockerSettingsRepository =
        sdkInstance.internalDependencies.spamBlockerSettings

    override fun getUserSettingsRepository(): CidSettingsRepository =
        sdkInstance.internalDependencies.userSettingsRepository

    private val blockListRepository: CidBlockListRepository
        @JvmName("blockListRepository") get() = sdkInstance.internalDependencies.blockListRepository

    override fun getBlockListRepository(): CidBlockListRepository = blockListRepository

    /**
     * The permission checker evaluates the requirements against the current context at call time,
     * and nothing is cached here.
     */
    override fun areRequirementsMet(): CidRequirementsMetResult {
        return sdkInstance.internalDependencies.checkPermissionUseCase.checkRequirementsMet(getContext())
    }

    /**
     * Builds a snapshot of eight flags: seven from the permission checker and the
     * notification-listener flag from NotificationListenerUtils. The arguments are positional, so
     * their order must match the CidCallerIdPermissionState constructor. Limited mode here comes
     * from the checker, while isLimitedMode() below reads the internal settings repository.
     */
    override fun getPermissionState(): CidCallerIdPermissionState {
        val permissionChecker = sdkInstance.internalDependencies.checkPermissionUseCase
        val context = getContext()
        return CidCallerIdPermissionState(
            permissionChecker.isLimitedMode(),
            permissionChecker.isContactsPermitted(),
            permissionChecker.isPhonePermissionGranted(),
            permissionChecker.isCallLogPermitted(),
            permissionChecker.isNotificationAllowed(),
            permissionChecker.isOverlayAllowed(),
            permissionChecker.isCallScreeningRoleHeld(),
            NotificationListenerUtils.isNotificationListenerEnabled(
                context
            ),
        )
    }

    /**
     * Every add and remove of a blocker rule goes to the blocker resolved through the getter
     * further down, so it acts on whatever blocker the component exposes at that moment.
     */
    override fun addBlockerActionRule(rule: CidBlockerActionRule) {
        blocker.addBlockerActionRule(rule)
    }

    override fun addBlockerActionRules(rules: List<CidBlockerActionRule>) {
        blocker.addBlockerActionRules(rules)
    }

    override fun addBlockerRule(rule: CidBlockerRule) {
        blocker.addBlockerRule(rule)
    }

    override fun addBlockerRules(rules: List<CidBlockerRule>) {
        blocker.addBlockerRules(rules)
    }

    /**
     * Clears the state set by hideSpamBlocker, since both work on the same
     * hideSpamBlockerRepository.
     */
    override fun clearHiddenSpamBlockerStatus() {
        sdkInstance.internalDependencies.hideSpamBlockerRepository.clearHiddenStatus()
    }

    /**
     * The dialog is built on first access and then reused by this facade instance, and the context
     * and consent manager captured at that moment stay in it. The default mode of lazy
     * synchronises that first build.
     */
    @get:JvmName("consentDialog")
    private val consentDialog: ConsentDialog by lazy {
        PrivacyFormConsentDialog(
            sdkInstance.context,
            sdkInstance.internalDependencies.adsConsentManager,
        )
    }

    override fun getConsentDialog(): ConsentDialog = consentDialog

    /**
     * Only one Events object exists per facade, but observe looks up the publisher's flow again on
     * each call.
     */
    private val events = object : CallerIdSdk.Events {
        override fun observe(): Flow<CidEvent> {
            return sdkInstance.internalDependencies.callerIdSkdEvents.eventsPublisher.events
        }
    }

    override fun getEvents(): CallerIdSdk.Events = events

    override fun getMediator(): ISdkMediator = sdkInstance.internalDependencies.sdkMediator

    /**
     * This value is not cached, so every blocker call resolves it again from the singleton.
     */
    private val blocker: CidBlocker
        get() = sdkInstance.internalDependencies.blocker

    override fun getAdsInitializer(): ICidAdsInitializer = sdkInstance.internalDependencies.cidAdInitializer

    override fun hideSpamBlocker() {
        sdkInstance.internalDependencies.hideSpamBlockerRepository.hideSpamBlocker()
    }

    override fun init() {
        val deps = sdkInstance.internalDependencies
        val context = sdkInstance.dependencies.context()

        deps.translation.init()
        // The server app id read from the host configuration is handed to the manager at
        // start-up.
        deps.callerIdManager.init(sdkInstance.dependencies.serverAppId())
        deps.simCardManager.init()
        deps.callsWatcher.init()
        // The phone state watcher is initialised only when the caller-id role is available and
        // held by this app. In any other state it is left untouched.
        if (deps.checkPermissionUseCase.isCallScreeningSupported() && deps.checkPermissionUseCase.isDefaultCallerIdApp()) {
            deps.phoneStateWatcher.init()
        }
        deps.silentLoginManager.init()
        deps.topSpammersManager.init()
        deps.remoteConfigManager.init()
        deps.internalAnalyticsTracker.init()
        // The ad initializer receives a CidAdSetup built from fixed identifier strings and a
        // debug-settings object with both flags set to true. This call takes no value from the
        // host configuration for the ad setup.
        deps.cidAdInitializer.init(CidAdSetup(
            "ca-app-pub-0000000000000000~0000000000",
            CidAdsDebugSettings(
                "ca-app-pub-0000000000000000~1111111111",
                true,
                true
            )
        ))
        // Runs after the ad initializer. Failures while toggling the listener service are caught
        // inside, so the remaining start-up steps still run.
        initNotificationListener(context)
        // The GDPR country check is started with a null argument, and its result is not used here.
        deps.checkGdprCountryUseCase.check(null)
        deps.orientationManager.initOrientation()
        deps.contactsWatcher.start()
        deps.interstitialManager.init()

        // The opening event is tracked with no properties, after every other start-up step has
        // been called.
        deps.analyticsTracker.trackEvent("sdk_app_opened", null)
    }

    override fun isAdsConsentGranted(): Boolean {
        val prefsHelper = sdkInstance.internalDependencies.adsPrefsHelper
        // All three conditions must hold, and evaluation stops at the first false one. For
        // example, outside a GDPR country the result is false even when canShowAds would return
        // true, and the prefs are never read.
        return Ads.isGdprCountry(getContext())
                && prefsHelper.isGdprApplies() == IsGdprApplies.TRUE
                && prefsHelper.canShowAds()
    }

    override fun isDebugMode(): Boolean {
        return Debug.isDebugMode
    }

    override fun isGdprCountry(): Boolean {
        return Ads.isGdprCountry(getContext())
    }

    /**
     * Reads the stored limited-mode flag, unlike getPermissionState, which asks the permission
     * checker.
     */
    override fun isLimitedMode(): Boolean {
        return sdkInstance.internalDependencies.sdkInternalSettingsRepository.isLimitedMode()
    }

    override fun isLoggedInToGoogle(): Boolean {
        return callerIdManager.isLoggedInToGoogle()
    }

    override fun isRegistered(): Boolean {
        return callerIdManager.isRegistered()
    }

    override fun isSetupDone(): Boolean {
        return sdkInstance.internalDependencies.sdkInternalSettingsRepository.isSetupDone()
    }

    override fun isTestMode(): Boolean {
        return Debug.isTestMode
    }

    override fun register(googleToken: String, callback: CallerIdSdk.IRegisterCallback) {
        // Wraps the interface callback in RegisterResultHandler and passes it, with the token, to
        // another register overload, which makes the manager call.
        register(googleToken, RegisterResultHandler(callback))
    }

    override fun register(callback: CallerIdSdk.IRegisterCallback) {
        // The interface callback is adapted, then wrapped in the logging RegisterCallback, and
        // goes straight to the manager's token-less register.
        callerIdManager.register(RegisterCallback(RegisterResultHandler(callback)))
    }

    override fun registerPhoneBlockedListener(listener: CidPhoneBlockedListener) {
        blockListRepository.registerPhoneBlockedListener(listener)
    }

    override fun removeAllBlockerActionRules() {
        blocker.removeAllBlockerActionRules()
    }

    override fun removeAllBlockerRules() {
        blocker.removeAllBlockerRules()
    }

    override fun removeBlockerActionRule(rule: CidBlockerActionRule) {
        blocker.removeBlockerActionRule(rule)
    }

    override fun removeBlockerRule(rule: CidBlockerRule) {
        blocker.removeBlockerRule(rule)
    }

    override fun setEnableSdk(isEnable: Boolean) {
        // The repository stores the opposite of the argument: setEnableSdk(true) calls
        // setEnabled(false), and setEnableSdk(false) calls setEnabled(true).
        sdkInstance.internalDependencies.disableSpamBlockerRepository.setEnabled(!isEnable)
    }

    /**
     * Has no effect unless the SDK type is Game. An unsupported language falls back to English.
     */
    @Synchronized
    override fun setGameLanguage(language: String) {
        val deps = sdkInstance.internalDependencies
        if (deps.applicationType == CidApplicationType.Game) {
            // Both branches go through applyGameLanguage, so the game config, the saved language
            // code and the translation are updated together under one lock.
            if (language != null && !CidLanguage.isSupported(language)) {
                applyGameLanguage(CidLanguage.EN.code)
            } else {
                applyGameLanguage(language)
            }
        }
    }

    override fun setGameSetupConfig(gameSetupConfig: CidGameSetupConfig) {
        val deps = sdkInstance.internalDependencies
        // For any other application type the config is dropped without a log entry.
        if (deps.applicationType == CidApplicationType.Game) {
            deps.gameSetupConfigProvider.gameSetupConfig = gameSetupConfig
        }
    }

    override fun setPrivacyPolicyAndTermsOfServiceAccepted(value: Boolean) {
        // The value is logged before it is stored.
        Debug.Log.d(TAG, "setPrivacyPolicyAndTermsOfServiceAccepted: ${value}")
        sdkInstance.internalDependencies.privacySettingsRepository.setPrivacyPolicyAccepted(value)
    }

    override fun isPrivacyPolicyAndTermsOfServiceAccepted(): Boolean =
        sdkInstance.internalDependencies.privacySettingsRepository.isPrivacyPolicyAccepted()

    override fun setShowAds(value: Boolean) {
        val deps = sdkInstance.internalDependencies
        Debug.Log.d(TAG, "setShowAds: ${value}")
        // The settings keep an "ads hidden" flag (read by shouldDisplayAds), so showing ads stores
        // false.
        deps.sdkInternalSettingsRepository.setAdsHidden(!value) // inverse boolean
        // The tracked property is the requested value as text, for example "true" when ads are
        // being shown, not the stored hidden flag.
        deps.analyticsTracker.trackEvent("SET_SHOW_ADS", mapOf("SHOW_ADS" to value.toString()))
    }

    override fun unregister(callback: CallerIdSdk.IUnregisterCallback) {
        // The adapter-based variant always clears the session on error and removes the Google
        // token.
        unregister(
            clearSessionOnError = true,
            removeGoogleToken = true,
            callback = UnregisterResultCallback(callback)
        )
    }

    override fun unregisterPhoneBlockListeners() {
        blockListRepository.unregisterPhoneBlockListeners()
    }

    override fun unregisterPhoneBlockedListener(listener: CidPhoneBlockedListener) {
        blockListRepository.unregisterPhoneBlockedListener(listener)
    }

    override fun getCallerId(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger,
        callback: (CallerIdResult) -> Unit
    ) {
        // The manager's result passes through CallerIdCallback, which logs it before calling the
        // caller's function.
        callerIdManager.getCallerId(phoneNumber, actionTrigger, CallerIdCallback(callback))
    }

    override fun register(callback: (RegisterResult) -> Unit) {
        callerIdManager.register(RegisterCallback(callback))
    }

    override fun register(googleToken: String, callback: (RegisterResult) -> Unit) {
        // Unlike the token-less overload, this one uses RegisterWithTokenCallback, though both
        // adapters log under the same "register" label.
        callerIdManager.register(googleToken, RegisterWithTokenCallback(callback))
    }

    override fun reportSpam(
        phoneNumber: String,
        isSpammer: Boolean,
        callback: (ReportResult) -> Unit
    ) {
        // The result is logged by ReportSpamCallback before the caller's function receives it.
        callerIdManager.reportSpam(phoneNumber, isSpammer, ReportSpamCallback(callback))
    }

    override fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        callback: (SuggestNameResult) -> Unit
    ) {
        callerIdManager.suggestName(phoneNumber, suggestedName, SuggestNameCallback(callback))
    }

    override fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        isPerson: Boolean?,
        callback: (SuggestNameResult) -> Unit
    ) {
        // The nullable isPerson is passed through as given, and the result is logged by
        // SuggestNameWithTypeCallback.
        callerIdManager.suggestName(
            phoneNumber,
            suggestedName,
            isPerson,
            SuggestNameWithTypeCallback(callback)
        )
    }

    override fun unregister(
        clearSessionOnError: Boolean,
        removeGoogleToken: Boolean,
        callback: (UnregisterResult) -> Unit
    ) {
        // The result is logged when the manager reports back, before the caller's callback runs.
        callerIdManager.unregister(clearSessionOnError, removeGoogleToken) {
            Debug.Log.d(TAG, "register: $it")
            callback.invoke(it)
        }
    }

    override fun unregister(
        clearSessionOnError: Boolean,
        removeGoogleToken: Boolean,
        callback: CallerIdSdk.IUnregisterCallback
    ) {
        // Adapts the interface callback with UnregisterResultCallback and forwards the two flags
        // unchanged.
        unregister(
            clearSessionOnError,
            removeGoogleToken,
            UnregisterResultCallback(callback)
        )
    }

    /**
     * Same rules as the String overload: only Game SDKs are affected, unsupported languages become
     * English.
     */
    @Synchronized
    override fun setGameLanguage(language: CidLanguage) {
        val deps = sdkInstance.internalDependencies
        if (deps.applicationType == CidApplicationType.Game) {
            // Same flow as the String version, but the check uses the CidLanguage overload of
            // isSupported, and a supported value is applied through its code.
            if (language != null && !CidLanguage.isSupported(language)) {
                applyGameLanguage(CidLanguage.EN.code)
            } else {
                applyGameLanguage(language?.code)
            }
        }
    }

    /* ===================================================== */
    /* =============== SUSPEND API ========================= */
    /* ===================================================== */

    override suspend fun register(): RegisterResult {
        // The suspend variants return the manager's result directly, with none of the logging
        // adapters that the callback variants use.
        return callerIdManager.register()
    }

    override suspend fun register(googleToken: String): RegisterResult {
        return callerIdManager.register(googleToken)
    }

    override suspend fun getCallerId(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger
    ): CallerIdResult {
        return callerIdManager.getCallerId(phoneNumber, actionTrigger)
    }

    override suspend fun reportSpam(phoneNumber: String, isSpammer: Boolean): ReportResult {
        return callerIdManager.reportSpam(phoneNumber, isSpammer)
    }

    override suspend fun suggestName(
        phoneNumber: String,
        suggestedName: String
    ): SuggestNameResult {
        return callerIdManager.suggestName(phoneNumber, suggestedName)
    }

    override suspend fun reportSpam(
        phoneNumber: String,
        isSpammer: Boolean,
        suggestedName: String?,
        isPerson: Boolean?
    ): ReportResult {
        return callerIdManager.reportSpam(
            phoneNumber, isSpammer, suggestedName, isPerson
        )
    }

    override suspend fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        isPerson: Boolean?
    ): SuggestNameResult {
        return callerIdManager.suggestName(
            phoneNumber, suggestedName, isPerson
        )
    }

    override suspend fun unregister(
        clearSdkSessionOnError: Boolean,
        removeGoogleToken: Boolean
    ): UnregisterResult {
        // The parameter here is named clearSdkSessionOnError, but it fills the same position as
        // clearSessionOnError in the callback variants.
        return callerIdManager.unregister(
            clearSdkSessionOnError,
            removeGoogleToken
        )
    }

    /**
     * Does nothing when the config turns the listener off or when the listener is not enabled in
     * the system. A config without its own service class falls back to
     * CidNotificationListenerService.
     */
    private fun initNotificationListener(context: Context) {
        val config = sdkInstance.internalDependencies.notificationListenerConfig
        if (config.useNotificationLister) {
            val serviceClass = config.listerServiceClass
                ?: CidNotificationListenerService::class.java

            if (NotificationListenerUtils.isNotificationListenerEnabled(context)) {
                try {
                    toggleService(context, serviceClass)
                } catch (e: Exception) {
                    // Exceptions are handed to logError and not rethrown, so init() carries on
                    // with its later steps.
                    logError(e)
                }
            }
        }
    }

    /**
     * Shares this instance's lock with both setGameLanguage overloads. The JVM monitor is
     * reentrant, so calling in from them does not block.
     */
    @Synchronized
    private fun applyGameLanguage(code: String?) {
        val deps = sdkInstance.internalDependencies
        val currentConfig = deps.gameSetupConfigProvider.gameSetupConfig

        // With no current game config the provider stays null, because the safe call skips copy,
        // yet the code is still saved and the translation is still told. A null code is stored and
        // passed on in the same way.
        deps.gameSetupConfigProvider.gameSetupConfig = currentConfig?.copy(language = code)
        deps.languageRepository.saveLanguageCode(code)
        deps.translation.onLanguageChanged(code)
    }

    /**
     * Switches the component off and back on in PackageManager. The order leaves it enabled at the
     * end, and DONT_KILL_APP keeps the app process alive through both changes.
     */
    private fun toggleService(context: Context, serviceClass: Class<*>) {

        // Logs with the service's simple class name as the tag instead of SdkImpl.
        Debug.Log.d(serviceClass.simpleName, "toggleService: $serviceClass")

        val componentName = ComponentName(context, serviceClass)
        val pm = context.packageManager

        pm.setComponentEnabledSetting(
            componentName,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        pm.setComponentEnabledSetting(
            componentName,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    /**
     * Logs the result under TAG, then hands it unchanged to the wrapped function. The other
     * adapters below follow the same pattern and differ only in result type and log label.
     */
    private class ReportSpamCallback(
        private val callback: (ReportResult) -> Unit
    ) : (ReportResult) -> Unit {

        override fun invoke(result: ReportResult) {
            Debug.Log.d(TAG, "reportSpam: $result")
            callback.invoke(result)
        }
    }

    private class SuggestNameCallback(
        private val callback: (SuggestNameResult) -> Unit
    ) : (SuggestNameResult) -> Unit {

        override fun invoke(result: SuggestNameResult) {
            Debug.Log.d(TAG, "suggestName: $result")
            callback.invoke(result)
        }
    }

    /**
     * Used only by the suggestName overload that carries isPerson, and behaves the same as
     * SuggestNameCallback.
     */
    private class SuggestNameWithTypeCallback(
        private val callback: (SuggestNameResult) -> Unit
    ) : (SuggestNameResult) -> Unit {

        override fun invoke(result: SuggestNameResult) {
            Debug.Log.d(TAG, "suggestName: $result")
            callback.invoke(result)
        }
    }

    private class CallerIdCallback(
        private val callback: (CallerIdResult) -> Unit
    ) : (CallerIdResult) -> Unit {

        override fun invoke(result: CallerIdResult) {
            Debug.Log.d(TAG, "getCallerId: $result")
            callback.invoke(result)
        }
    }

    /**
     * Used by both the token-less callback register and the interface-callback variant that goes
     * straight to the manager.
     */
    private class RegisterCallback(
        private val callback: (RegisterResult) -> Unit
    ) : (RegisterResult) -> Unit {

        override fun invoke(result: RegisterResult) {
            Debug.Log.d(TAG, "register: $result")
            callback.invoke(result)
        }
    }

    /**
     * Used only by the lambda register overload that takes a Google token.
     */
    private class RegisterWithTokenCallback(
        private val callback: (RegisterResult) -> Unit
    ) : (RegisterResult) -> Unit {

        override fun invoke(result: RegisterResult) {
            Debug.Log.d(TAG, "register: $result")
            callback.invoke(result)
        }
    }

    companion object {
        /**
         * The tag shared by this facade's log lines and its callback adapters; toggleService logs
         * under the service name instead.
         */
        private const val TAG = "SdkImpl"

        /**
         * The host configuration the SDK was built with; read by the component's modules.
         */
        internal val dependencies: CallerIdSdkApi.ConfigProvider
            get() = CallerIdSdkApiImpl.sdkDependencies

        /**
         * Called by CallerIdSdkBuilder.build() under this companion's lock: builds the component
         * and the internal singleton from the builder's config.
         */
        internal fun init(config: CallerIdConfigImpl) {
            CallerIdSdkApiImpl.init(config)
        }

        /**
         * Reports whether the singleton has been built, as answered by CallerIdSdkApiImpl.
         */
        internal fun isInitialized(): Boolean = CallerIdSdkApiImpl.isInitialized()
    }
}
