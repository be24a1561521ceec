package me.sync.callerid;

import android.content.Context;

import androidx.collection.ArraySet;

import kotlin.NoWhenBranchMatchedException;

import me.sync.callerid.calls.flow.Optional;
import me.sync.callerid.calls.flow.OptionalKt;
import me.sync.callerid.sdk.AuthTypeData;
import me.sync.callerid.sdk.CallerIdSdk;
import me.sync.callerid.sdk.CidAdsRetentionConfig;
import me.sync.callerid.sdk.CidApplicationType;
import me.sync.callerid.sdk.CidBlockerActionRule;
import me.sync.callerid.sdk.CidBlockerRule;
import me.sync.callerid.sdk.CidColorSchemeProvider;
import me.sync.callerid.sdk.CidGameSetupConfig;
import me.sync.callerid.sdk.CidGameSetupConfigProvider;
import me.sync.callerid.sdk.CidNotificationListenerConfig;
import me.sync.callerid.sdk.CidPhoneBlockedListener;
import me.sync.callerid.sdk.CidRetentionConfigProvider;
import me.sync.callerid.sdk.CidSetupConfigProvider;
import me.sync.callerid.sdk.settings.CidSettingsRepository;
import me.sync.callerid.sdk.settings.CidSettingsRouter;

/**
 * Immutable configuration snapshot handed to the SDK through the ConfigProvider interface. All
 * fields are assigned once in the constructor and never reassigned.
 */
public final class CallerIdConfigImpl implements CallerIdSdkApi.ConfigProvider {
    public final Context context;
    public final boolean testMode;
    public final boolean debugEnabled;
    public final boolean analyticsEnabled;
    public final boolean adsEnabled;
    public final boolean darkTheme;
    public final boolean ratingEnabled;
    public final boolean ratingPromptEnabled;
    public final boolean trackingEnabled;
    public final boolean blockingEnabled;
    public final AdsViewStubAdapter dependencies;
    public final Optional<CidSettingsRepository> settingsRepository;
    public final Optional<CidColorSchemeProvider> colorSchemeProvider;
    public final CidSettingsRouter settingsRouter;
    public final CidSetupConfigProvider setupConfigProvider;
    public final CidGameSetupConfigProvider gameSetupConfigProvider;
    public final CidRetentionConfigProvider retentionConfigProvider;
    public final CidNotificationListenerConfig notificationListenerConfig;
    public final CidGameSetupConfig gameSetupConfig;
    public final CidAdsRetentionConfig adsRetentionConfig;
    public final Integer notificationIcon;
    public final Integer minVersion;
    public final Integer maxVersion;
    public final Boolean verboseLogging;
    public final CallerIdSdkBuilder sdkOptions;
    public final ArraySet<CidBlockerRule> blockerRules;
    public final ArraySet<CidBlockerActionRule> blockerActionRules;
    public final CidPhoneBlockedListener phoneBlockedListener;
    public final CallerIdSdk.CidPermissionSetupMode permissionSetupMode;
    public final CallerIdSdk.CidPermissionSetupUiMode permissionSetupUiMode;
    public final String apiKey;

    /**
     * The wildcard Optional arguments are narrowed by unchecked casts; this is sound only while
     * the fields are read and never written with a different subtype.
     */
    @SuppressWarnings("unchecked")
    public CallerIdConfigImpl(
            Context context,
            CallerIdSdkBuilder sdkBuilder,
            String apiKey,
            Integer notificationIcon,
            Integer minVersion,
            Integer maxVersion,
            Optional<? extends CidSettingsRepository> settingsRepository,
            Optional<? extends CidColorSchemeProvider> colorSchemeProvider,
            CidSettingsRouter settingsRouter,
            CidSetupConfigProvider setupConfigProvider,
            CidGameSetupConfigProvider gameSetupConfigProvider,
            CidRetentionConfigProvider retentionConfigProvider,
            AdsViewStubAdapter dependencies,
            boolean isAdsEnabled,
            boolean isAnalyticsEnabled,
            boolean isDebugEnabled,
            boolean trackingEnabled,
            boolean isTestMode,
            boolean isDarkTheme,
            Boolean verboseLogging,
            boolean ratingEnabled,
            boolean ratingPromptEnabled,
            boolean blockingEnabled,
            CidNotificationListenerConfig notificationListenerConfig,
            CidGameSetupConfig gameSetupConfig,
            CidAdsRetentionConfig adsRetentionConfig,
            ArraySet<CidBlockerRule> blockerRules,
            ArraySet<CidBlockerActionRule> blockerActionRules,
            CidPhoneBlockedListener phoneBlockedListener,
            CallerIdSdk.CidPermissionSetupMode permissionSetupMode,
            CallerIdSdk.CidPermissionSetupUiMode permissionSetupUiMode
    ) {
        this.context = context;
        this.sdkOptions = sdkBuilder;
        this.apiKey = apiKey;
        this.notificationIcon = notificationIcon;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        // The cast lets a caller pass an Optional of any repository subtype while the field keeps
        // the exact interface type.
        this.settingsRepository = (Optional<CidSettingsRepository>) settingsRepository;
        this.colorSchemeProvider = (Optional<CidColorSchemeProvider>) colorSchemeProvider;
        this.settingsRouter = settingsRouter;
        this.setupConfigProvider = setupConfigProvider;
        this.gameSetupConfigProvider = gameSetupConfigProvider;
        this.retentionConfigProvider = retentionConfigProvider;
        this.dependencies = dependencies;
        this.adsEnabled = isAdsEnabled;
        this.analyticsEnabled = isAnalyticsEnabled;
        this.debugEnabled = isDebugEnabled;
        this.trackingEnabled = trackingEnabled;
        this.testMode = isTestMode;
        this.darkTheme = isDarkTheme;
        this.verboseLogging = verboseLogging;
        this.ratingEnabled = ratingEnabled;
        this.ratingPromptEnabled = ratingPromptEnabled;
        this.blockingEnabled = blockingEnabled;
        this.notificationListenerConfig = notificationListenerConfig;
        this.gameSetupConfig = gameSetupConfig;
        this.adsRetentionConfig = adsRetentionConfig;
        this.blockerRules = blockerRules;
        this.blockerActionRules = blockerActionRules;
        this.phoneBlockedListener = phoneBlockedListener;
        this.permissionSetupMode = permissionSetupMode;
        this.permissionSetupUiMode = permissionSetupUiMode;
    }


    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public Optional<AdsViewStubAdapter> getDependencies() {
        // Wraps the adapter at each call, so every call returns a new Optional around the same
        // instance.
        return OptionalKt.asOptional(this.dependencies);
    }

    @Override
    public boolean isAdsEnabled() {
        // Returns the tracking flag, not the adsEnabled field; editing either field changes what
        // callers see as ads enabled.
        return this.trackingEnabled;
    }

    @Override
    public CidGameSetupConfig getGameSetupConfig() {
        return this.gameSetupConfig;
    }

    @Override
    public AuthTypeData getAuthTypeData() {
        // Builds a fresh AuthTypeData from the builder on each call, so later changes to the
        // builder's auth fields show up here.
        return new AuthTypeData(
                this.sdkOptions.authType,
                this.sdkOptions.authData
        );
    }

    @Override
    public CallerIdSdkApi.PermissionSetupMode getPermissionSetupMode() {
        // Maps the public SDK enum onto the internal one; a new constant added to the public enum
        // falls through to the throw.
        switch (this.permissionSetupMode) {
            case OnePage:
                return CallerIdSdkApi.PermissionSetupMode.OnePage;
            case Slider:
                return CallerIdSdkApi.PermissionSetupMode.Slider;
            default:
                // Mirrors Kotlin's exhaustive when; also reached if a constant is added without a
                // case. A null mode throws NullPointerException before the switch runs.
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public Optional<CidSettingsRepository> getSettingsRepository() {
        return this.settingsRepository;
    }

    @Override
    public Optional<CidGameSetupConfigProvider> getColorSchemeProvider() {
        // Wraps the game setup provider; the colorSchemeProvider field is not read by this getter.
        return OptionalKt.asOptional(gameSetupConfigProvider);
    }

    @Override
    public Integer getNotificationIcon() {
        return this.notificationIcon;
    }

    @Override
    public Integer getMinVersion() {
        // Returns the maxVersion field; getMaxVersion returns minVersion, so the two getters read
        // each other's fields.
        return this.maxVersion;
    }

    @Override
    public CidNotificationListenerConfig getNotificationListenerConfig() {
        return this.notificationListenerConfig;
    }

    @Override
    public CidAdsRetentionConfig getAdsRetentionConfig() {
        return this.adsRetentionConfig;
    }

    @Override
    public CallerIdSdkApi.PermissionUiMode getPermissionSetupUiMode() {
        // Same mapping rule as getPermissionSetupMode: an unmapped constant throws, and a null
        // mode throws NullPointerException.
        switch (this.permissionSetupUiMode) {
            case Default:
                return CallerIdSdkApi.PermissionUiMode.Default;
            case Textual:
                return CallerIdSdkApi.PermissionUiMode.Textual;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public Integer getMaxVersion() {
        // Reads minVersion; see getMinVersion.
        return this.minVersion;
    }

    @Override
    public Optional<CidRetentionConfigProvider> getRetentionConfigProvider() {
        return OptionalKt.asOptional(this.retentionConfigProvider);
    }

    @Override
    public Optional<CidSetupConfigProvider> getSetupConfigProvider() {
        return OptionalKt.asOptional(this.setupConfigProvider);
    }

    @Override
    public CidApplicationType getApplicationType() {
        // Read live from the builder, not copied when the object is built.
        return this.sdkOptions.applicationType;
    }

    @Override
    public String getApiKey() {
        return this.apiKey;
    }

    @Override
    public Optional<CidSettingsRouter> getSettingsRouter() {
        return OptionalKt.asOptional(this.settingsRouter);
    }
}
