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

    long getLastShownTime();

    boolean isAdsEnabled();
}
