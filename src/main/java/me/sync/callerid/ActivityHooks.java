package me.sync.callerid;

import android.content.Context;

import me.sync.callerid.calls.flow.Optional;
import me.sync.callerid.sdk.AuthTypeData;
import me.sync.callerid.sdk.CidAdsRetentionConfig;
import me.sync.callerid.sdk.CidApplicationType;
import me.sync.callerid.sdk.CidGameSetupConfig;
import me.sync.callerid.sdk.CidGameSetupConfigProvider;
import me.sync.callerid.sdk.CidNotificationListenerConfig;
import me.sync.callerid.sdk.CidRetentionConfigProvider;
import me.sync.callerid.sdk.CidSetupConfigProvider;
import me.sync.callerid.sdk.settings.CidSettingsRepository;
import me.sync.callerid.sdk.settings.CidSettingsRouter;

public interface ActivityHooks {
    /**
     * Interface fields are implicitly static final. Reading this field runs the static initializer
     * of AppTypeHolder.
     */
    ActivityHooks.AppTypeHolder appTypeHolder = AppTypeHolder.INSTANCE;
    /**
     * Holds SDK values copied once, when the class is initialized.
     */
    public static final class AppTypeHolder extends SdkInjector.InjectorAdapter {
        public static final ActivityHooks.AppTypeHolder INSTANCE;
        public static final Integer primaryCount;
        public static final Integer secondaryCount;
        public static final Integer tertiaryCount;
        public static final CidApplicationType applicationType;
        public static final ContextLocaleProvider defaultSettings;

        public AppTypeHolder() {
            // CallerIdSdkImpl2.Companion.getInstance() must already return a usable instance when
            // this class first loads.
            super(CallerIdSdkImpl2.Companion.getInstance().getComponent());
        }

        static {
            // If anything in this block throws, class initialization fails. Later uses then throw
            // NoClassDefFoundError.
            INSTANCE = new ActivityHooks.AppTypeHolder();
            CallerIdSdkImpl2.Companion companion = CallerIdSdkImpl2.Companion;
            // These values are fixed at first load. Later changes to the dependencies are not
            // picked up.
            primaryCount = companion.getInstance().dependencies.getPrimaryCount();
            secondaryCount = companion.getInstance().dependencies.getSecondaryCount();
            tertiaryCount = companion.getInstance().dependencies.getTertiaryCount();
            applicationType = companion.getInstance().dependencies.getApplicationType();
            defaultSettings = companion.getInstance().getInternalDependencies().contextLocaleProvider;
        }
    }
    /**
     * Configuration supplied to the SDK. Each Optional-returning getter may yield an empty
     * Optional.
     */
    public interface SdkDependencies {
        Context getContext();

        String getName();

        CidApplicationType getApplicationType();

        /**
         * The counts are nullable Integers and are copied as-is into AppTypeHolder.
         */
        Integer getPrimaryCount();

        Integer getSecondaryCount();

        Integer getTertiaryCount();

        public AuthTypeData getAuthTypeData();


        public DisplayMode getDisplayMode();

        public ViewMode getViewType();

        public CidNotificationListenerConfig getNotificationListenerConfig();

        public CidAdsRetentionConfig getAdsRetentionConfig();

        boolean isEnabled();

        public CidGameSetupConfig getGameSetupConfig();

        Optional<CidGameSetupConfigProvider> getGameSetupConfigProvider();

        Optional<CidRetentionConfigProvider> getRetentionConfigProvider();

        Optional<CidSetupConfigProvider> getSetupConfigProvider();

        Optional<CidSettingsRepository> getSettingsRepository();

        Optional<CidSettingsRouter> getSettingsRouter();

        Optional<AdsViewStubAdapter> getOptionalFeature();
    }

    public enum ViewMode {
        OnePage,

        Slider

        }

    public enum DisplayMode {
         Default,

        Textual
    }
}
