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
     * CallerIdSdkImpl2, and a ClassCastException is thrown if it is not.
     */
    private val sdkInstance: CallerIdSdkImpl2
        get() = CallerIdSdkImpl2.sdkInstance as CallerIdSdkImpl2

    override val context: Context
        get() {
            return sdkInstance.dependencies.appContext()
        }

    override val callerIdManager: CidCallerIdApiManager
        get() = sdkInstance.internalDependencies.callerIdManager

    override fun disableSdk() {
        super<CallerIdSdk>.disableSdk()
    }

    override val deviceContactsRepository: CidDeviceContactRepository
        get() = sdkInstance.internalDependencies.deviceContactsRepository

    override val phoneNumberHelper: CidPhoneNumberHelper
        get() = sdkInstance.internalDependencies.phoneNumberHelper

    override val spamBlockerSettings: CidSpamBlockerSettingsRepository
        get() = sdkInstance.internalDependencies.spamBlockerSettings

    override val userSettingsRepository: CidSettingsRepository
        get() = sdkInstance.internalDependencies.userSettingsRepository

    override val blockListRepository: CidBlockListRepository
        get() = sdkInstance.internalDependencies.blockListRepository

    override fun areRequirementsMet(): CidRequirementsMetResult {
        return sdkInstance.internalDependencies.permissionChecker.checkRequirements(context)
    }

    override val permissionState: CidCallerIdPermissionState
        get() {
            val permissionChecker = sdkInstance.internalDependencies.permissionChecker
            val context = context
            // The snapshot is taken at call time. It is not updated later when the user changes
            // permissions.
            return CidCallerIdPermissionState(
                permissionChecker.isLimitedMode,
                permissionChecker.hasContactsPermission(),
                permissionChecker.hasCallLogPermission(),
                permissionChecker.hasSmsPermission(),
                permissionChecker.hasPhonePermission(),
                permissionChecker.hasOverlayPermission(),
                permissionChecker.hasNotificationPermission(),
                NotificationListenerChecker.isEnabled(
                    context
                ),
            )
        }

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

    override fun clearHiddenSpamBlockerStatus() {
        sdkInstance.internalDependencies.spamBlocker.clearStatus()
    }

    /**
     * The dialog is created on first access and then reused for the life of this instance.
     */
    override val consentDialog: ConsentDialog by lazy {
        PrivacyFormConsentDialog(
            sdkInstance.context,
            sdkInstance.internalDependencies.adsConsentManager,
        )
    }

    /**
     * Each observe() call returns the emitter's event flow; this object keeps no state of its own.
     */
    override val events = object : CallerIdSdk.Events {
        override fun observe(): Flow<CidEvent> {
            return sdkInstance.internalDependencies.eventsSource.eventEmitter.events
        }
    }

    override val mediator: ISdkMediator
        get() = sdkInstance.internalDependencies.mediator

    private val blocker: CidBlocker
        get() = sdkInstance.internalDependencies.blocker

    override val adsInitializer: ICidAdsInitializer
        get() = sdkInstance.internalDependencies.adsInitializer

    override fun hideSpamBlocker() {
        sdkInstance.internalDependencies.spamBlocker.hide()
    }

    /**
     * Initialisation order matters here. The game settings, manager, storage and call repository
     * come up before the services, ads and analytics that come after them. The app-opened session
     * event is sent last, after every dependency has been initialised.
     */
    override fun init() {
        val deps = sdkInstance.internalDependencies
        val context = sdkInstance.dependencies.appContext()

        deps.gameSettings.init()
        // The push token read from the host dependencies is handed to the manager at start-up.
        deps.callerIdManager.init(sdkInstance.dependencies.pushToken())
        deps.storage.init()
        deps.callRepository.init()
        // The screen holder is initialised only when its flags allow it and are in their default
        // state. In any other state it is left untouched.
        if (deps.screenHolder.flags.isAllowed && deps.screenHolder.flags.isDefault()) {
            deps.screenHolder.init()
        }
        deps.callerIdService.init()
        deps.topSpammersManager.init()
        deps.adsManager.init()
        deps.eventTracker.init()
        deps.adsInitializer.init(CidAdSetup(
            "ca-app-pub-0000000000000000~0000000000",
            CidAdsDebugSettings(
                "ca-app-pub-0000000000000000~1111111111",
                true,
                true
            )
        ))
        // Runs after the ads setup and before the notifications refresh, so the listener component
        // is rebound before notifications are refreshed.
        initNotificationListener(context)
        deps.notificationsHelper.refresh(null)
        deps.analytics.init()
        deps.syncScheduler.start()
        deps.featureFlags.init()

        deps.sessionTracker.track("sdk_app_opened", null)
    }

    /**
     * Consent counts as granted only when all three checks hold: the device is in a GDPR country,
     * the stored GDPR flag is TRUE, and ads may be shown. Outside GDPR countries this always
     * returns false.
     */
    override fun isAdsConsentGranted(): Boolean {
        val prefsHelper = sdkInstance.internalDependencies.adsPrefsHelper
        return Ads.isGdprCountry(context)
                && prefsHelper.isGdprApplies == IsGdprApplies.TRUE
                && prefsHelper.canShowAds()
    }

    override fun isDebugMode(): Boolean {
        return Debug.isDebugMode()
    }

    override fun isGdprCountry(): Boolean {
        return Ads.isGdprCountry(context)
    }

    override fun isLimitedMode(): Boolean {
        return sdkInstance.internalDependencies.sdkState.isLimited
    }

    override fun isLoggedInToGoogle(): Boolean {
        // Casts to CallerIdManagerImpl because this query is not part of the manager interface.
        // Any other manager implementation would fail the cast. The same applies to every suspend
        // method below.
        return (callerIdManager as CallerIdManagerImpl).isLoggedInToGoogle()
    }

    override fun isRegistered(): Boolean {
        return (callerIdManager as CallerIdManagerImpl).registrationState.isRegistered()
    }

    override fun isSetupDone(): Boolean {
        return sdkInstance.internalDependencies.sdkState.isSetupDone
    }

    override fun isTestMode(): Boolean {
        return Debug.isTestMode()
    }

    override fun register(googleToken: String, callback: CallerIdSdk.IRegisterCallback) {
        // The legacy callback is adapted and sent to the lambda overload, so logging goes through
        // the same path.
        register(googleToken, RegisterWithTokenCallbackAdapter(callback))
    }

    override fun register(callback: CallerIdSdk.IRegisterCallback) {
        // The same adapter is used as the token variant, wrapped in RegisterCallback so the result
        // is logged first.
        callerIdManager.register(RegisterCallback(RegisterWithTokenCallbackAdapter(callback)))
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

    /**
     * The stored flag means "disabled", so it holds the inverse of isEnable. For example,
     * setEnableSdk(true) stores false.
     */
    override fun setEnableSdk(isEnable: Boolean) {
        sdkInstance.internalDependencies.sdkDisabledFlag.set(!isEnable)
    }

    /**
     * Has no effect unless the SDK type is Game. An unsupported, non-null language falls back to
     * English. Null is passed on as-is.
     */
    @Synchronized
    override fun setGameLanguage(language: String?) {
        val deps = sdkInstance.internalDependencies
        if (deps.sdkType == CidApplicationType.Game) {
            if (language != null && !CidLanguage.isSupported(language)) {
                applyGameLanguage(CidLanguage.EN.code)
            } else {
                applyGameLanguage(language)
            }
        }
    }

    /**
     * The config is stored only for Game SDKs. For other SDK types the call does nothing.
     */
    override fun setGameSetupConfig(gameSetupConfig: CidGameSetupConfig) {
        val deps = sdkInstance.internalDependencies
        if (deps.sdkType == CidApplicationType.Game) {
            deps.gameSetupStore.gameSetupConfig = gameSetupConfig
        }
    }

    override fun setPrivacyPolicyAndTermsOfServiceAccepted(value: Boolean) {
        Debug.Log.d(TAG, "setPrivacyPolicyAndTermsOfServiceAccepted: ${value}")
        sdkInstance.internalDependencies.privacyPolicyRepository.setAccepted(value)
    }

    override val isPrivacyPolicyAndTermsOfServiceAccepted: Boolean
        get() = sdkInstance.internalDependencies.privacyPolicyRepository.isAccepted()

    override fun setShowAds(value: Boolean) {
        val deps = sdkInstance.internalDependencies
        Debug.Log.d(TAG, "setShowAds: ${value}")
        // sdkState keeps an "ads hidden" flag, so showing ads stores false.
        deps.sdkState.setAdsHidden(!value) // inverse boolean
        deps.analyticsTracker.trackEvent("SET_SHOW_ADS", mapOf("SHOW_ADS" to value))
    }

    override fun unregister(callback: CallerIdSdk.IUnregisterCallback) {
        // The adapter-based variant always unregisters from both the server and contacts.
        unregister(
            unregisterFromServer = true,
            unregisterFromContacts = true,
            callback = UnregisterCallbackAdapter(callback)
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
        callerIdManager.getCallerId(phoneNumber, actionTrigger, CallerIdCallback(callback))
    }

    override fun register(callback: (RegisterResult) -> Unit) {
        callerIdManager.register(RegisterCallback(callback))
    }

    override fun register(googleToken: String, callback: (RegisterResult) -> Unit) {
        callerIdManager.register(googleToken, RegisterWithTokenCallback(callback))
    }

    override fun reportSpam(
        phoneNumber: String,
        isSpam: Boolean,
        callback: (ReportResult) -> Unit
    ) {
        callerIdManager.reportSpam(phoneNumber, isSpam, ReportSpamCallback(callback))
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
        forBusinessContact: Boolean?,
        callback: (SuggestNameResult) -> Unit
    ) {
        callerIdManager.suggestName(
            phoneNumber,
            suggestedName,
            forBusinessContact,
            SuggestNameWithTypeCallback(callback)
        )
    }

    override fun unregister(
        unregisterFromServer: Boolean,
        unregisterFromContacts: Boolean,
        callback: (UnregisterResult) -> Unit
    ) {
        // Local registration state is cleared after the manager reports back, before the caller's
        // callback runs. It is set to false whatever result comes back.
        callerIdManager.unregister(unregisterFromServer, unregisterFromContacts) {
            Debug.Log.d(TAG, "register: $it")
            sdkInstance.internalDependencies.sdkState.setRegistered(false)
            callback.invoke(it)
        }
    }

    override fun unregister(
        unregisterFromServer: Boolean,
        unregisterFromContacts: Boolean,
        callback: CallerIdSdk.IUnregisterCallback
    ) {
        unregister(
            unregisterFromServer,
            unregisterFromContacts,
            UnregisterCallbackAdapter(callback)
        )
    }

    /**
     * Same rules as the String overload: only Game SDKs are affected, unsupported languages become
     * English, and null is passed through.
     */
    @Synchronized
    override fun setGameLanguage(language: CidLanguage?) {
        val deps = sdkInstance.internalDependencies
        if (deps.sdkType == CidApplicationType.Game) {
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
        return (callerIdManager as CallerIdManagerImpl).register()
    }

    override suspend fun register(googleToken: String): RegisterResult {
        return (callerIdManager as CallerIdManagerImpl).register(googleToken)
    }

    override suspend fun getCallerId(
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger
    ): CallerIdResult {
        return (callerIdManager as CallerIdManagerImpl).getCallerId(phoneNumber, actionTrigger)
    }

    override suspend fun reportSpam(phoneNumber: String, isSpam: Boolean): ReportResult {
        return (callerIdManager as CallerIdManagerImpl).reportSpam(phoneNumber, isSpam)
    }

    override suspend fun suggestName(
        phoneNumber: String,
        suggestedName: String
    ): SuggestNameResult {
        return (callerIdManager as CallerIdManagerImpl).suggestName(phoneNumber, suggestedName)
    }

    override suspend fun reportSpam(
        phoneNumber: String,
        isSpam: Boolean,
        countryCode: String?,
        doPostponeModeration: Boolean?
    ): ReportResult {
        return (callerIdManager as CallerIdManagerImpl).reportSpam(
            phoneNumber, isSpam, countryCode, doPostponeModeration
        )
    }

    override suspend fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        forBusinessContact: Boolean?
    ): SuggestNameResult {
        return (callerIdManager as CallerIdManagerImpl).suggestName(
            phoneNumber, suggestedName, forBusinessContact
        )
    }

    override suspend fun unregister(
        unregisterFromServer: Boolean,
        unregisterFromContacts: Boolean
    ): UnregisterResult {
        // Registration is marked false once the call returns, whatever the result. If the call
        // throws, the flag is left as it was.
        val result = (callerIdManager as CallerIdManagerImpl).unregister(
            unregisterFromServer,
            unregisterFromContacts
        )
        sdkInstance.internalDependencies.sdkState.setRegistered(false)
        return result
    }

    private fun initNotificationListener(context: Context) {
        val config = sdkInstance.internalDependencies.notificationListenerConfig
        if (config.useNotificationLister) {
            // Falls back to the built-in service class when the config supplies no class of its
            // own.
            val serviceClass = config.listerServiceClass
                ?: CidNotificationListenerService::class.java

            // Toggles the service only when notification access is already granted. Without access
            // the system would not bind the service anyway, so flipping the component state would
            // have no effect.
            if (NotificationListenerChecker.isEnabled(context)) {
                // Any failure while changing the component state is logged and swallowed, so
                // init() still runs its remaining steps.
                try {
                    toggleService(context, serviceClass)
                } catch (e: Exception) {
                    logError(e)
                }
            }
        }
    }

    /**
     * Writes the same code to three places: the game setup config, the language store and the game
     * settings. A null code is passed through unchanged to all three. It is synchronized on this
     * instance, like both setGameLanguage overloads, so concurrent language changes cannot
     * interleave between the three stores.
     */
    @Synchronized
    private fun applyGameLanguage(code: String?) {
        val deps = sdkInstance.internalDependencies
        val currentConfig = deps.gameSetupStore.gameSetupConfig

        // Only the language field is replaced. The rest of the current game setup config is kept
        // through copy().
        deps.gameSetupStore.gameSetupConfig = currentConfig.copy(language = code)
        deps.languageStore.apply(code)
        deps.gameSettings.applyLanguage(code)
    }

    /**
     * Disables and then re-enables the listener component, which makes the system rebind the
     * notification listener. The same service class is used in both calls. DONT_KILL_APP keeps the
     * running process alive while the component state flips. Dropping the disable step would leave
     * an already-enabled component unchanged, so no rebind would occur.
     */
    private fun toggleService(context: Context, serviceClass: Class<*>) {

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
     * Logs the result under TAG and then forwards it unchanged. The other callback wrappers below
     * follow the same pattern.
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

    private class RegisterCallback(
        private val callback: (RegisterResult) -> Unit
    ) : (RegisterResult) -> Unit {

        override fun invoke(result: RegisterResult) {
            Debug.Log.d(TAG, "register: $result")
            callback.invoke(result)
        }
    }

    private class RegisterWithTokenCallback(
        private val callback: (RegisterResult) -> Unit
    ) : (RegisterResult) -> Unit {

        override fun invoke(result: RegisterResult) {
            Debug.Log.d(TAG, "register: $result")
            callback.invoke(result)
        }
    }

    private companion object {
        const val TAG = "SdkImpl"
    }
}
