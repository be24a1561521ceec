/*
 * Stores SDK, privacy and language settings in one injected SharedPreferences, with each setting
 * held by a PrefItem built from the preferences, a key, a converter for the stored type and a
 * fallback value. Nearly every method is a one-line get or set on one item, so two methods affect
 * the same setting only when they use the same field. A few checks test whether a key is present
 * instead of reading its value; this is how a first launch, a stored user choice and a stored
 * privacy answer are told apart from fallbacks. One observable stream is built on a lazily
 * created, eagerly shared feed of preference changes, and two small flow wrappers narrow it to
 * booleans written under one key.
 */
package me.sync.callerid

import android.content.SharedPreferences
import com.hoc081098.flowext.startWith
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.shareIn
import me.sync.admob.sdk.IAdsRemoteConfig
import me.sync.callerid.ads.config.RemoteConfig
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.PrefValue
import me.sync.callerid.calls.flow.SharedPrefsFlow
import me.sync.callerid.calls.flow.doOnNext

/**
 * One instance serves all three interfaces, so privacy code and settings code read and write the
 * same items. The named qualifier selects the preferences bound under the name cid.
 */
@Singleton
internal class SdkSettingsRepositoryImpl @Inject constructor(
    @Named("cid") private val preference: SharedPreferences
) : SdkSettingsRepository,
    PrivacySettingsRepository,
    LanguageStore
{

     // Scope in which shareIn runs the upstream collection for valuesFlow.
     private val scope = CallerIdScope.create()

    // Created on the first call to observeNotificationsEnabled and reused by later calls. With
    // SharingStarted.Eagerly the upstream is collected from then on, even with no subscriber.
    // Replay 1 gives each new collector the most recent PrefValue, whatever its key, before later
    // changes.
    private val valuesFlow = lazy {
        SharedPrefsFlow.observeValues(preference)
            .shareIn(scope, SharingStarted.Eagerly, 1)
    }

    private val selectedKey = PrefItem(preference, TimestampKeys.selectedKey, StringPrefConverter(), null)
    private val debugMode = PrefItem(preference, TimestampKeys.debugMode, BooleanPrefConverter(), false)
    private val remoteConfig = PrefItem(preference, TimestampKeys.remoteConfig, RemoteConfigPrefConverter(), RemoteConfig.DEFAULT)
    private val remoteConfigSet = PrefItem(preference, TimestampKeys.remoteConfigSet, BooleanPrefConverter(), false)
    private val userChoice = PrefItem(preference, TimestampKeys.userChoice, BooleanPrefConverter(), false)
    private val eventRecorded = PrefItem(preference, TimestampKeys.eventRecorded, BooleanPrefConverter(), false)
    private val featureEnabled = PrefItem(preference, TimestampKeys.featureEnabled, BooleanPrefConverter(), false)
    private val optionEnabled = PrefItem(preference, TimestampKeys.optionEnabled, BooleanPrefConverter(), false)
    private val marked = PrefItem(preference, TimestampKeys.marked, BooleanPrefConverter(), false)
    private val pendingAction = PrefItem(preference, TimestampKeys.pendingAction, BooleanPrefConverter(), false)

    private val selectedCountryCode = PrefItem(preference, TimestampKeys.selectedCountryCode, StringPrefConverter(), null)
    private val setupDone = PrefItem(preference, TimestampKeys.setupDone, BooleanPrefConverter(), false)
    private val promoShown = PrefItem(preference, TimestampKeys.promoShown, BooleanPrefConverter(), false)
    private val promoTime = PrefItem(preference, TimestampKeys.promoTime, BooleanPrefConverter(), false)
    private val promoPending = PrefItem(preference, TimestampKeys.promoPending, BooleanPrefConverter(), false)
    private val autoStartEnabled = PrefItem(preference, TimestampKeys.autoStartEnabled, BooleanPrefConverter(), false)
    private val spamBlockerEnabled = PrefItem(preference, TimestampKeys.spamBlockerEnabled, BooleanPrefConverter(), false)
    private val languageCode = PrefItem(preference, TimestampKeys.languageCode, StringPrefConverter(), null)
    // Falls back to 0L, not -1L, so a zero from getInstallTime can't show whether a time was ever
    // stored. isFirstLaunch checks for the key instead.
    private val installTime = PrefItem(preference, TimestampKeys.installTime, LongPrefConverter(), 0L)
    private val configVersion = PrefItem(preference, TimestampKeys.configVersion, LongPrefConverter(), -1L)
    private val lastShownTime = PrefItem(preference, TimestampKeys.lastShownTime, LongPrefConverter(), -1L)
    private val retryDelay = PrefItem(preference, TimestampKeys.retryDelay, LongPrefConverter(), -1L)
    // getLastSyncTime and isSyncPending read this item. Its -1L fallback is negative, so
    // isSyncPending reports true until a value of 0 or more is stored here.
    private val limitedMode = PrefItem(preference, TimestampKeys.limitedMode, LongPrefConverter(), -1L)
    private val overlayAllowed = PrefItem(preference, TimestampKeys.overlayAllowed, LongPrefConverter(), -1L)
    private val adsEnabled = PrefItem(preference, TimestampKeys.adsEnabled, BooleanPrefConverter(), false)
    private val isAdsHidden = PrefItem(preference, TimestampKeys.adsHidden, BooleanPrefConverter(), false)
    private val isVisible = PrefItem(preference, TimestampKeys.visible, BooleanPrefConverter(), false)
    // The same PrefItem object, not a second key. Every read or write through isEnabled goes to
    // the visible key, so setEnabled, updateConsent and setVisible all change one stored value.
    private val isEnabled = isVisible
    private val isOnboardingDone = PrefItem(preference, TimestampKeys.onboardingDone, BooleanPrefConverter(), false)
    private val isSyncEnabled = PrefItem(preference, TimestampKeys.syncEnabled, BooleanPrefConverter(), false)
    private val isRetryNeeded = PrefItem(preference, TimestampKeys.retryNeeded, BooleanPrefConverter(), false)
    private val isAnalyticsEnabled = PrefItem(preference, TimestampKeys.analyticsEnabled, BooleanPrefConverter(), false)
    private val limitedModeEnabled = PrefItem(preference, TimestampKeys.limitedModeEnabled, BooleanPrefConverter(), false)
    private val callerIdEnabled = PrefItem(preference, TimestampKeys.callerIdEnabled, BooleanPrefConverter(), false)
    private val drawOnTopEnabled = PrefItem(preference, TimestampKeys.drawOnTopEnabled, BooleanPrefConverter(), false)
    private val notificationsEnabled = PrefItem(preference, TimestampKeys.notificationsEnabled, BooleanPrefConverter(), false)
    private val trialActive = PrefItem(preference, TimestampKeys.trialActive, BooleanPrefConverter(), false)
    private val promoTimestamp = PrefItem(preference, TimestampKeys.promoTimestamp, LongPrefConverter(), -1L)
    private val withoutRegistration = PrefItem(preference, TimestampKeys.withoutRegistration, BooleanPrefConverter(), false)
    private val firstTimePromptShown = PrefItem(preference, TimestampKeys.firstTimePromptShown, BooleanPrefConverter(), false)
    private val specialPermissionsSkipped = PrefItem(preference, TimestampKeys.specialPermissionsSkipped, BooleanPrefConverter(), false)
    private val autoStartSkipped = PrefItem(preference, TimestampKeys.autoStartSkipped, BooleanPrefConverter(), false)
    private val spamBlockerHiddenTime = PrefItem(preference, TimestampKeys.spamBlockerHiddenTime, LongPrefConverter(), -1L)
    private val spamBlockerDisabled = PrefItem(preference, TimestampKeys.spamBlockerDisabled, BooleanPrefConverter(), false)
    private val lastContactsSyncTime = PrefItem(preference, TimestampKeys.lastContactsSyncTime, LongPrefConverter(), -1L)
    private val lastContactChangeTime = PrefItem(preference, TimestampKeys.lastContactChangeTime, LongPrefConverter(), -1L)
    private val lastCallTime = PrefItem(preference, TimestampKeys.lastCallTime, LongPrefConverter(), -1L)
    private val notificationSoundUri = PrefItem(preference, TimestampKeys.notificationSoundUri, StringPrefConverter(), null)

    // The flag is always written after the value, even when the value equals the default. This
    // lets isRemoteConfigSet() tell a stored config apart from RemoteConfig.createDefault(), and a
    // reader that sees the flag reads the stored config.
    override fun setRemoteConfig(value: RemoteConfig) {
        remoteConfig.set(value)
        remoteConfigSet.set(true)
    }

    override fun setSelectedKey(key: String?) {
        selectedKey.set(key)
    }

    override fun setSetupDone(done: Boolean) {
        setupDone.set(done)
    }

    override fun setUserChoice(choice: Boolean) {
        userChoice.set(choice)
    }

    override fun setFeatureEnabled(enabled: Boolean) {
        featureEnabled.set(enabled)
    }

    override fun setOptionEnabled(enabled: Boolean) {
        optionEnabled.set(enabled)
    }

    override fun setInstallTime(time: Long) {
        installTime.set(time)
    }

    override fun setConfigVersion(version: Long) {
        configVersion.set(version)
    }

    override fun setLastShownTime(time: Long) {
        lastShownTime.set(time)
    }

    override fun setRetryDelay(deadLine: Long) {
        retryDelay.set(deadLine)
    }

    override fun setLastSyncTime(deadLine: Long) {
        limitedMode.set(deadLine)
    }

    override fun setOverlayAllowed(deadLine: Long) {
        overlayAllowed.set(deadLine)
    }

    override fun getLanguageCode(): String? = languageCode.get()

    override fun setLanguageCode(code: String?) {
        languageCode.set(code)
    }

    override fun getSelectedKey(): String? {
        return selectedKey.get()
    }

    override fun isDebugMode(): Boolean {
        return debugMode.get()
    }

    override fun setDebugMode(isDebug: Boolean) {
        debugMode.set(isDebug)
    }

    override fun getRemoteConfig(): RemoteConfig {
        return remoteConfig.get()
    }

    override val adsRemoteConfig: IAdsRemoteConfig
        get() = remoteConfig.get()

    override fun isRemoteConfigSet(): Boolean {
        return remoteConfigSet.get()
    }

    // Starts with the stored flag, then follows every boolean written under the backend key
    override fun observeNotificationsEnabled(): Flow<Boolean> {
        // The start value is read from remoteConfigSet when this method is called, because
        // startWith gets a plain Boolean, not a supplier. A stream obtained earlier and collected
        // later starts with the old value. Example: remoteConfigSet holds false and the backend
        // key is then written true, so the stream emits false and then true. A later false write
        // under that key emits false again; a second true right after a true is dropped by
        // distinctUntilChanged.
        return valuesFlow.value
            .filterPrefKey()
            .mapWithKey()
            .startWith(remoteConfigSet.get())
            .distinctUntilChanged()
            .doOnNext {
                // Runs once per value that survives distinctUntilChanged, separately for each
                // collector.
                Debug.Log.v("SdkInternalSettingsRepository", "isRemoteConfigSetFromBackendFlow: $it")
            }
    }

    override fun setEventRecorded() {
        eventRecorded.set(true)
    }

    override fun setMarked() {
        marked.set(true)
    }

    override fun clearPromo() {
        promoShown.set(true)

    }

    override fun startSync() {
        autoStartEnabled.set(true)
    }

    override fun stopSync() {
        spamBlockerEnabled.set(true)
    }

    override fun clearPendingAction() {
        pendingAction.set(false)
    }

    override fun setPromoShown() {
        promoPending.set(true)
    }

    override fun isPromoPending(): Boolean {
        // True after setPromoShown() or markSetupDone. No method here stores false in this item.
        return promoPending.get()
    }

    override fun isPromoShown(): Boolean {
        return promoShown.get()
    }

    override fun isAutoStartEnabled(): Boolean {
        return autoStartEnabled.get()
    }

    override fun isSpamBlockerEnabled(): Boolean {
        return spamBlockerEnabled.get()
    }

    // Reads the item that setSetupDone writes. markSetupDone leaves it unchanged, since it writes
    // promoPending.
    override fun isSetupDone(): Boolean {
        return setupDone.get()
    }

    // True once any value has been stored, whatever that value is
    override fun hasUserChoice(): Boolean {
        return userChoice.preferences.contains(userChoice.key)
    }

    override fun getUserChoice(): Boolean {
        return userChoice.get()
    }

    override fun hasCountryCode(): Boolean {
        return promoTime.get()
    }

    override fun getCountryCode(): String? {
        return selectedCountryCode.get()
    }

    override fun isFeatureEnabled(): Boolean {
        return featureEnabled.get()
    }

    override fun isOptionEnabled(): Boolean {
        return optionEnabled.get()
    }

    override fun hasPendingAction(): Boolean {
        return pendingAction.get()
    }

    override fun getConfigVersion(): Long {
        return configVersion.get()
    }

    override fun getLastShownTime(): Long {
        return lastShownTime.get()
    }

    override fun getLastSyncTime(): Long {
        return limitedMode.get()
    }

    override fun getRetryDelay(): Long {
        return retryDelay.get()
    }

    override fun getOverlayAllowed(): Long {
        return overlayAllowed.get()
    }

    override fun resetCounters() {
        promoTime.set(true)
    }

    override fun setOnboardingDone(done: Boolean) {
        isOnboardingDone.set(done)
    }

    override fun setAdsHidden(hidden: Boolean) {
        isAdsHidden.set(hidden)
    }

    override fun setAdsEnabled() {
        adsEnabled.set(true)
    }

    override fun isAdsEnabled(): Boolean {
        return shouldDisplayAds()
    }

    // Depends only on the ads-hidden flag that setShowAds writes, not on isAdsEnabled(). It stays
    // true until setAdsHidden(true) is stored.
    override fun shouldDisplayAds(): Boolean {
        return !isAdsHidden.get()
    }

    override fun setVisible(toggle: Boolean) {
        isVisible.set(toggle)
    }

    override fun isVisible(): Boolean {
        return isVisible.get()
    }

    override fun setSyncEnabled(enabled: Boolean) {
        isSyncEnabled.set(enabled)
    }

    override fun isSyncEnabled(): Boolean {
        return isSyncEnabled.get()
    }

    override fun setEnabled(enabled: Boolean) {
        isEnabled.set(enabled)
    }

    override fun isEnabled(): Boolean {
        return isEnabled.get()
    }

    override fun isOnboardingDone(): Boolean {
        return isOnboardingDone.get()
    }

    override fun setAnalyticsEnabled(enabled: Boolean) {
        isAnalyticsEnabled.set(enabled)
    }

    override fun isAnalyticsEnabled(): Boolean {
        return isAnalyticsEnabled.get()
    }

    override fun setRetryNeeded(retry: Boolean) {
        isRetryNeeded.set(retry)
    }

    override fun isRetryNeeded(): Boolean {
        return isRetryNeeded.get()
    }

    // Forgets the stored config version (-1 = never stored), so the next config request is not
    // skipped as up to date.
    override fun clearCache() {
        configVersion.set(-1L)
    }

    // The skip marks only hold for one run of the setup flow.
    override fun clearSetupFlags() {
        specialPermissionsSkipped.set(false)
        autoStartSkipped.set(false)
    }

    // A successful top-spammers load (which stores its time through setConfigVersion) ends any
    // pending retry.
    override fun resetSettings() {
        isRetryNeeded.set(false)
    }

    override fun getInstallTime(): Long {
        return installTime.get()
    }

    override fun isFirstLaunch(): Boolean {
        // Looks for the install time key rather than its value, so any stored time, even 0, ends
        // the first launch. No method here removes that key.
        return !preference.contains(TimestampKeys.installTime)
    }

    override fun isSyncPending(): Boolean {
        // Example: on a fresh install the stored value is -1, so -1 < 0 gives true. After
        // setLastSyncTime(5000) it gives false. setLastSyncTime(0) also gives false, because 0 is
        // not below 0.
        return getLastSyncTime() < 0
    }

    override fun isLimitedMode(): Boolean {
        // Reads the boolean limitedModeEnabled item. This is a separate key from the limitedMode
        // time item that getLastSyncTime uses.
        return limitedModeEnabled.get()
    }

    override fun setLimitedMode(enabled: Boolean) {
        limitedModeEnabled.set(enabled)
    }

    override fun isCallerIdEnabled(): Boolean {
        return callerIdEnabled.get()
    }

    override fun setCallerIdEnabled(callerIdEnabled: Boolean) {
        this.callerIdEnabled.set(callerIdEnabled)
    }

    override fun setSpamBlockerEnabled(spamBlockerEnabled: Boolean) {
        this.spamBlockerEnabled.set(spamBlockerEnabled)
    }

    override fun setAutoStartEnabled(autoStartEnabled: Boolean) {
        this.autoStartEnabled.set(autoStartEnabled)
    }

    override fun isDrawOnTopEnabled(): Boolean {
        return drawOnTopEnabled.get()
    }

    override fun setDrawOnTopEnabled(drawOnTopEnabled: Boolean) {
        this.drawOnTopEnabled.set(drawOnTopEnabled)
    }

    override fun isNotificationsEnabled(): Boolean {
        return notificationsEnabled.get()
    }

    override fun setNotificationsEnabled(notificationsEnabled: Boolean) {
        this.notificationsEnabled.set(notificationsEnabled)
    }

    override fun isTrialActive(): Boolean {
        return trialActive.get()
    }

    // The first start of the setup flow is what isPromoPending reports.
    override fun markSetupDone() {
        promoPending.set(true)
    }

    override fun setPromoTime(promoTimeStamp: Long) {
        promoTimestamp.set(promoTimeStamp)
    }

    // Writes the item that isPromoShown reads. clearPromo writes true to the same item. The
    // no-argument setPromoShown writes promoPending instead.
    override fun setPromoShown(promoShown: Boolean) {
        this.promoShown.set(promoShown)
    }

    override fun isWithoutRegistration(): Boolean {
        return withoutRegistration.get()
    }

    override fun setWithoutRegistration(withoutRegistration: Boolean) {
        this.withoutRegistration.set(withoutRegistration)
    }

    override fun getIsFirstTimePromptShown(): Boolean {
        return firstTimePromptShown.get()
    }

    override fun markFirstTimePromptShown() {
        // One-way here: no method in this class stores false, so getIsFirstTimePromptShown stays
        // true once marked.
        firstTimePromptShown.set(true)
    }

    override fun isSpecialPermissionsSkipped(): Boolean {
        return specialPermissionsSkipped.get()
    }

    override fun setSpecialPermissionsSkipped() {
        // Only clearSetupFlags resets this to false.
        specialPermissionsSkipped.set(true)
    }

    override fun isAutoStartSkipped(): Boolean {
        return autoStartSkipped.get()
    }

    override fun setAutoStartSkipped() {
        // Only clearSetupFlags resets this to false.
        autoStartSkipped.set(true)
    }

    override fun getSpamBlockerHiddenTime(): Long {
        return spamBlockerHiddenTime.get()
    }

    override fun setSpamBlockerHiddenTime(time: Long) {
        spamBlockerHiddenTime.set(time)
    }

    override fun isSpamBlockerDisabled(): Boolean {
        return spamBlockerDisabled.get()
    }

    override fun setSpamBlockerDisabled(disabled: Boolean) {
        spamBlockerDisabled.set(disabled)
    }

    override fun getLastContactsSyncTime(): Long {
        return lastContactsSyncTime.get()
    }

    override fun setLastContactsSyncTime(time: Long) {
        lastContactsSyncTime.set(time)
    }

    override fun getLastContactChangeTime(): Long {
        return lastContactChangeTime.get()
    }

    override fun setLastContactChangeTime(time: Long) {
        lastContactChangeTime.set(time)
    }

    override fun getNotificationSoundUri(): String? {
        return notificationSoundUri.get()
    }

    override fun setNotificationSoundUri(uri: String?) {
        notificationSoundUri.set(uri)
    }

    override fun getLastCallTime(): Long {
        return lastCallTime.get()
    }

    override fun markCallTime(time: Long) {
        lastCallTime.set(time)
    }

    // Privacy: isEnabled (the consent given on the setup screen) and isVisible (the accepted privacy
    // policy) are one stored value.

    override fun resetState() {
        // Both writes go to the key shared by isEnabled and isVisible, so afterwards the key
        // exists and holds false. hasPrivacyPolicyAcceptedSet then returns true while
        // isPrivacyPolicyAccepted returns false.
        isEnabled.set(false)
        isVisible.set(false)
    }

    override fun refresh() {
        if (isEnabled()) {
            isVisible.set(true)
        }
    }

    override fun updateConsent(accepted: Boolean) {
        // Consent and policy acceptance share one key, so updateConsent(false) also makes
        // isPrivacyPolicyAccepted() false, and any call here makes hasPrivacyPolicyAcceptedSet()
        // true.
        isEnabled.set(accepted)
    }

    override fun isPrivacyPolicyAccepted(): Boolean {
        return isVisible()
    }

    override fun hasPrivacyPolicyAcceptedSet(): Boolean {
        // Presence check on the visible key. It separates a stored false from a question never
        // answered, which isPrivacyPolicyAccepted can't do because both cases read false.
        return preference.contains(TimestampKeys.visible)
    }

    override fun defaultPrivacyPolicyAccepted(): Boolean {
        // Matches the false fallback given to the visible item, so before any answer is stored it
        // agrees with isPrivacyPolicyAccepted.
        return false
    }

    override fun setPrivacyPolicyAccepted(accepted: Boolean) {
        // Goes through setVisible, which is the same write that setEnabled and updateConsent make.
        setVisible(accepted)
    }
}

/**
 * Hand-written filter. Each collect subscribes afresh to the upstream and hands it a PrefKeyFilter
 * around the downstream collector. When the upstream is the shared feed, collection never
 * completes on its own, since a shared flow never completes; it ends only when the collecting
 * coroutine is cancelled.
 */
private class PrefValueFlow(
    private val flow: Flow<PrefValue>
) : Flow<PrefValue> {
    override suspend fun collect(collector: FlowCollector<PrefValue>) {
        flow.collect(PrefKeyFilter(collector))
    }
}

private class PrefKeyFilter(
    private val collector: FlowCollector<PrefValue>
) : FlowCollector<PrefValue> {

    override suspend fun emit(value: PrefValue) {
        // Only changes whose key equals TimestampKeys.remoteConfigSetFromBackend pass. Every other
        // PrefValue, including a replayed one under another key, is dropped without suspending.
        if (value.key == TimestampKeys.remoteConfigSetFromBackend) {
            collector.emit(value)
        }
    }

}

/**
 * The wrapper is cold: nothing is subscribed until the whole chain is collected.
 */
private fun Flow<PrefValue>.filterPrefKey(): Flow<PrefValue> = PrefValueFlow(this)

private fun Flow<PrefValue>.mapWithKey(): Flow<Boolean> = BooleanPrefFlow(this)

/**
 * Same pattern as PrefValueFlow: each collect wraps the downstream collector in a
 * BooleanValueFilter.
 */
private class BooleanPrefFlow(
    private val flow: Flow<PrefValue>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(BooleanValueFilter(collector))
    }
}

private class BooleanValueFilter(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<PrefValue> {

    override suspend fun emit(value: PrefValue) {
        val nextValue = value.value
        // Values of any other type, and null, are skipped rather than turned into false. The is
        // check also smart-casts nextValue to Boolean for emit.
        if (nextValue is Boolean) {
            collector.emit(nextValue)
        }
    }

}
