/*
 * Holds the configuration passed in by a CallerIdSdkBuilder and serves it through the
 * ConfigProvider interface. The constructor stores every argument in a public final field. The
 * accessors then do one of four things: return a field as is, wrap a collaborator with
 * OptionalKt.asOptional, read the auth and application type from the builder, or map the SDK's
 * permission enums onto CallerIdSdkApi enums. Several fields have no accessor in this class, among
 * them the boolean flags, the blocker rules and the phone-blocked listener.
 */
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

public final class CallerIdConfigImpl implements CallerIdSdkApi.ConfigProvider {
    public final Context context;
    public final boolean withoutRegistration;
    public final boolean migrateFromV1;
    public final boolean callerIdRole;
    public final boolean enableTopSpammers;
    public final boolean enableCallerIdWithoutRegistration;
    public final boolean debugMode;
    public final boolean testMode;
    public final boolean limitedMode;
    public final boolean useAdmobTestAds;
    public final AdsViewStubAdapter adsViewStubAdapter;
    public final Optional<CidSettingsRepository> settingsRepository;
    public final Optional<CidColorSchemeProvider> colorSchemeProvider;
    public final CidSettingsRouter settingsRouter;
    public final CidSetupConfigProvider setupConfigProvider;
    public final CidGameSetupConfigProvider gameSetupConfigProvider;
    public final CidRetentionConfigProvider retentionConfigProvider;
    public final CidNotificationListenerConfig notificationListenerConfig;
    public final CidGameSetupConfig gameSetupConfig;
    public final CidAdsRetentionConfig adsRetentionConfig;
    public final Integer appIconResId;
    public final Integer callerIconResId;
    public final Integer appNameResId;
    public final Boolean privacyPolicyAccepted;
    public final CallerIdSdkBuilder builder;
    public final ArraySet<CidBlockerRule> blockerRules;
    public final ArraySet<CidBlockerActionRule> blockerActionRules;
    public final CidPhoneBlockedListener phoneBlockedListener;
    public final CallerIdSdk.CidPermissionSetupMode permissionSetupMode;
    public final CallerIdSdk.CidPermissionSetupUiMode permissionSetupUiMode;
    public final String serverAppId;

    /**
     * Arguments are positional, and many neighbouring ones share a type (booleans, Integers).
     * Swapping two of them still compiles, so callers must keep exactly this order.
     */
    @SuppressWarnings("unchecked")
    public CallerIdConfigImpl(
            Context context,
            CallerIdSdkBuilder builder,
            String serverAppId,
            Integer appIconResId,
            Integer callerIconResId,
            Integer appNameResId,
            Optional<? extends CidSettingsRepository> settingsRepository,
            Optional<? extends CidColorSchemeProvider> colorSchemeProvider,
            CidSettingsRouter settingsRouter,
            CidSetupConfigProvider setupConfigProvider,
            CidGameSetupConfigProvider gameSetupConfigProvider,
            CidRetentionConfigProvider retentionConfigProvider,
            AdsViewStubAdapter adsViewStubAdapter,
            boolean enableTopSpammers,
            boolean callerIdRole,
            boolean migrateFromV1,
            boolean limitedMode,
            boolean withoutRegistration,
            boolean enableCallerIdWithoutRegistration,
            Boolean privacyPolicyAccepted,
            boolean debugMode,
            boolean testMode,
            boolean useAdmobTestAds,
            CidNotificationListenerConfig notificationListenerConfig,
            CidGameSetupConfig gameSetupConfig,
            CidAdsRetentionConfig adsRetentionConfig,
            ArraySet<CidBlockerRule> blockerRules,
            ArraySet<CidBlockerActionRule> blockerActionRules,
            CidPhoneBlockedListener phoneBlockedListener,
            CallerIdSdk.CidPermissionSetupMode permissionSetupMode,
            CallerIdSdk.CidPermissionSetupUiMode permissionSetupUiMode
    ) {
        // Arguments are stored without null checks or copies. The builder and the two ArraySet
        // rule sets therefore stay shared with the caller, and any later change made to them shows
        // through this object.
        this.context = context;
        this.builder = builder;
        this.serverAppId = serverAppId;
        this.appIconResId = appIconResId;
        this.callerIconResId = callerIconResId;
        this.appNameResId = appNameResId;
        // The wildcard Optional is cast to the field's exact type. Generics are erased, so this
        // cast does no runtime check; the unchecked warning is suppressed on the constructor.
        this.settingsRepository = (Optional<CidSettingsRepository>) settingsRepository;
        this.colorSchemeProvider = (Optional<CidColorSchemeProvider>) colorSchemeProvider;
        this.settingsRouter = settingsRouter;
        this.setupConfigProvider = setupConfigProvider;
        this.gameSetupConfigProvider = gameSetupConfigProvider;
        this.retentionConfigProvider = retentionConfigProvider;
        this.adsViewStubAdapter = adsViewStubAdapter;
        this.enableTopSpammers = enableTopSpammers;
        this.callerIdRole = callerIdRole;
        this.migrateFromV1 = migrateFromV1;
        this.limitedMode = limitedMode;
        this.withoutRegistration = withoutRegistration;
        this.enableCallerIdWithoutRegistration = enableCallerIdWithoutRegistration;
        // This value is kept boxed, so unlike the primitive flags around it, it can hold null.
        this.privacyPolicyAccepted = privacyPolicyAccepted;
        this.debugMode = debugMode;
        this.testMode = testMode;
        this.useAdmobTestAds = useAdmobTestAds;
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
    public Context context() {
        return this.context;
    }

    /**
     * The adapter is wrapped with OptionalKt.asOptional each time this is called. By contrast,
     * settingsRepository arrives already wrapped and is returned as stored.
     */
    @Override
    public Optional<AdsViewStubAdapter> adsViewAdapter() {
        return OptionalKt.asOptional(this.adsViewStubAdapter);
    }

    @Override
    public boolean isLimitedMode() {
        return this.limitedMode;
    }

    @Override
    public CidGameSetupConfig gameSetupConfig() {
        return this.gameSetupConfig;
    }

    /**
     * The auth type and auth data are read from the builder when this is called, not when the
     * object is built. A fresh AuthTypeData is made on every call, so any later change to those
     * builder values appears here.
     */
    @Override
    public AuthTypeData authTypeData() {
        return new AuthTypeData(
                this.builder.authType,
                this.builder.authData
        );
    }

    /**
     * Maps the SDK's permission setup mode by name: OnePage becomes OnePage and Slider becomes
     * Slider. Any other constant throws NoWhenBranchMatchedException, and a null mode throws
     * NullPointerException when the switch runs. A constant added to the SDK enum therefore fails
     * here until it gets its own case.
     */
    @Override
    public CallerIdSdkApi.PermissionSetupMode setupScreenType() {
        switch (this.permissionSetupMode) {
            case OnePage:
                return CallerIdSdkApi.PermissionSetupMode.OnePage;
            case Slider:
                return CallerIdSdkApi.PermissionSetupMode.Slider;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Returns the stored Optional itself rather than a new wrapper.
     */
    @Override
    public Optional<CidSettingsRepository> settingsRepository() {
        return this.settingsRepository;
    }

    @Override
    public Optional<CidGameSetupConfigProvider> gameSetupConfigProvider() {
        // The colour scheme provider is read from its field by CallerIdSdkApiImpl.init.
        return OptionalKt.asOptional(gameSetupConfigProvider);
    }

    /**
     * Resource ids are returned boxed, so a null passed to the constructor reaches the caller
     * unchanged.
     */
    @Override
    public Integer appIconResId() {
        return this.appIconResId;
    }

    @Override
    public Integer appNameResId() {
        return this.appNameResId;
    }

    /**
     * Returned exactly as given to the constructor, with no wrapping or null check.
     */
    @Override
    public CidNotificationListenerConfig notificationListenerConfig() {
        return this.notificationListenerConfig;
    }

    @Override
    public CidAdsRetentionConfig adsRetentionConfig() {
        return this.adsRetentionConfig;
    }

    @Override
    public CallerIdSdkApi.PermissionUiMode setupScreenMode() {
        // Same mapping rule as setupScreenType: an unmapped constant throws, and a null
        // mode throws NullPointerException.
        switch (this.permissionSetupUiMode) {
            // Default maps to Default and Textual maps to Textual.
            case Default:
                return CallerIdSdkApi.PermissionUiMode.Default;
            case Textual:
                return CallerIdSdkApi.PermissionUiMode.Textual;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public Integer callerIconResId() {
        return this.callerIconResId;
    }

    /**
     * Like adsViewAdapter, this wraps the field when called rather than storing an Optional.
     */
    @Override
    public Optional<CidRetentionConfigProvider> retentionConfigProvider() {
        return OptionalKt.asOptional(this.retentionConfigProvider);
    }

    @Override
    public Optional<CidSetupConfigProvider> setupConfigProvider() {
        return OptionalKt.asOptional(this.setupConfigProvider);
    }

    /**
     * Read from the builder when called, like the auth data, instead of being copied into a field
     * of this class.
     */
    @Override
    public CidApplicationType applicationType() {
        return this.builder.applicationType;
    }

    @Override
    public String serverAppId() {
        return this.serverAppId;
    }

    /**
     * The router field is stored plain and wrapped only here.
     */
    @Override
    public Optional<CidSettingsRouter> settingsRouter() {
        return OptionalKt.asOptional(this.settingsRouter);
    }
}
