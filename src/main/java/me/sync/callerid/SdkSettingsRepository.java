/*
 * Settings store for the SDK: getters and setters for feature switches, setup and onboarding
 * marks, sync, retry and promo timing, remote config and contact-sync timestamps, plus the
 * selected key from KeyValueStore and the ad loader's settings. The clear and reset methods act on
 * groups of these values. The default methods at the end answer under other names by delegating to
 * the abstract ones, so an implementation supplies only those.
 */
package me.sync.callerid;

import kotlinx.coroutines.flow.Flow;

import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository;
import me.sync.callerid.ads.config.RemoteConfig;

public interface SdkSettingsRepository extends IAdLoaderSdkInternalSettingsRepository, KeyValueStore {
    void clearCache();

    void clearSetupFlags();

    void clearPromo();

    void resetCounters();

    void resetSettings();

    boolean isLimitedMode();

    void setLimitedMode(boolean enabled);

    boolean isCallerIdEnabled();

    boolean isSpamBlockerEnabled();

    boolean isAutoStartEnabled();

    boolean isDrawOnTopEnabled();

    boolean isNotificationsEnabled();

    boolean isTrialActive();

    void setCallerIdEnabled(boolean callerIdEnabled);

    void setSpamBlockerEnabled(boolean spamBlockerEnabled);

    void setAutoStartEnabled(boolean autoStartEnabled);

    void setDrawOnTopEnabled(boolean drawOnTopEnabled);

    void setNotificationsEnabled(boolean notificationsEnabled);

    Flow<Boolean> observeNotificationsEnabled();

    long getLastSyncTime();

    void setLastSyncTime(long lastSyncTime);

    boolean isSyncEnabled();

    void startSync();

    void stopSync();

    long getConfigVersion();

    void setConfigVersion(long version);

    String getCountryCode();

    long getInstallTime();

    void setInstallTime(long installTime);

    boolean isSetupDone();

    void setSetupDone(boolean setupDone);

    boolean isOnboardingDone();

    boolean isFirstLaunch();

    void markSetupDone();

    boolean isSyncPending();

    boolean isRetryNeeded();

    void setRetryDelay(long retryDelay);

    long getRetryDelay();

    boolean isDebugMode();

    void setDebugMode(boolean debugMode);

    boolean isAnalyticsEnabled();

    void setAnalyticsEnabled(boolean analyticsEnabled);

    RemoteConfig getRemoteConfig();

    void setRemoteConfig(RemoteConfig config);

    void setLastShownTime(long lastShownTimestamp);

    boolean isPromoPending();

    void setPromoTime(long promoTimeStamp);

    boolean isPromoShown();

    void setPromoShown(boolean promoShown);

    void setPromoShown();

    long getLastShownTime();

    boolean isAdsEnabled();

    void setAdsEnabled();

    boolean isRemoteConfigSet();

    void setOnboardingDone(boolean done);

    void setAdsHidden(boolean hidden);

    void setRetryNeeded(boolean retry);

    void setSyncEnabled(boolean enabled);

    boolean hasCountryCode();

    boolean hasUserChoice();

    boolean getUserChoice();

    void setUserChoice(boolean choice);

    boolean isFeatureEnabled();

    void setFeatureEnabled(boolean enabled);

    boolean isOptionEnabled();

    void setOptionEnabled(boolean enabled);

    boolean hasPendingAction();

    void clearPendingAction();

    void setEventRecorded();

    void setMarked();

    long getOverlayAllowed();

    void setOverlayAllowed(long deadLine);

    boolean isWithoutRegistration();

    void setWithoutRegistration(boolean withoutRegistration);

    /**
     * Whether the first-time view of the main setup prompt was already reported.
     */
    boolean getIsFirstTimePromptShown();

    void markFirstTimePromptShown();

    /**
     * The special-permissions and autostart screens of the setup can be skipped; clearSetupFlags
     * clears both marks.
     */
    boolean isSpecialPermissionsSkipped();

    void setSpecialPermissionsSkipped();

    boolean isAutoStartSkipped();

    void setAutoStartSkipped();

    /**
     * Time the spam blocker was hidden at, or -1 when it is not hidden.
     */
    long getSpamBlockerHiddenTime();

    void setSpamBlockerHiddenTime(long time);

    boolean isSpamBlockerDisabled();

    void setSpamBlockerDisabled(boolean disabled);

    long getLastContactsSyncTime();

    void setLastContactsSyncTime(long time);

    long getLastContactChangeTime();

    void setLastContactChangeTime(long time);

    /**
     * Sound of the blocked-call notifications, or null for the system default.
     */
    String getNotificationSoundUri();

    void setNotificationSoundUri(String uri);

    long getLastCallTime();

    void markCallTime(long time);

    /**
     * Same answer as isRemoteConfigSet.
     */
    default boolean isRemoteConfigSetFromBackend() {
        return isRemoteConfigSet();
    }

    /**
     * Inverts isAdsEnabled, so the two always give opposite answers.
     */
    default boolean isAdsDisabled() {
        return !isAdsEnabled();
    }

    /**
     * The setup counts as shown once it was started for the first time (markSetupDone).
     */
    default boolean isSetupShown() {
        return isPromoPending();
    }

    /**
     * Blocking counts as on exactly when the spam blocker is enabled.
     */
    default boolean isBlockEnabled() {
        return isSpamBlockerEnabled();
    }

    /**
     * Same as setRemoteConfig; changing one changes both.
     */
    default void saveRemoteConfig(RemoteConfig config) {
        setRemoteConfig(config);
    }

    /**
     * The colour mode comes from the remote config (forceColorMode).
     */
    default RemoteConfig getColorSettings() {
        return getRemoteConfig();
    }
}
