/*
 * Exposes one shared injector adapter, built from the SDK instance's component, under five
 * constant names, along with resource ids, the application type and the translation, all read once
 * when AppTypeHolder first loads. Reading any of these constants initializes AppTypeHolder, whose
 * static block first builds INSTANCE and then reads each value from the SDK instance. So
 * CallerIdSdkApiImpl's instance must be ready before any constant here is touched, and the stored
 * values never change afterwards. SdkDependencies declares what the host supplies (context, type,
 * counts, configs and optional providers), and the two enums name view and display choices.
 */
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
     * Reading this field, or any constant declared after it, runs AppTypeHolder's static
     * initializer, so the SDK instance must exist at that moment.
     */
    ActivityHooks.AppTypeHolder appTypeHolder = AppTypeHolder.INSTANCE;
    /**
     * The adapter over the SDK component that activities, services, receivers and workers inject
     * themselves through; appTypeHolder is that adapter. Every name below is the same object.
     */
    AppInjector.InjectorAdapter injectorAdapter = appTypeHolder;
    AppInjector.InjectorAdapter component = appTypeHolder;
    AppInjector.InjectorAdapter adapter = appTypeHolder;
    AppInjector.InjectorAdapter dependencies = appTypeHolder;
    /**
     * Typed as AppInjector, so the adapter class is usable wherever the base injector type is
     * expected.
     */
    AppInjector injector = appTypeHolder;
    /**
     * Singleton snapshot: every static field is final and set once in the static block, so later
     * changes to the SDK dependencies are not reflected here.
     */
    public static final class AppTypeHolder extends AppInjector.InjectorAdapter {
        public static final ActivityHooks.AppTypeHolder INSTANCE;
        /**
         * The builder's resources, in its order: app icon, caller icon, app name (each null when
         * not set).
         */
        public static final Integer iconResId;
        public static final Integer callerIconResId;
        public static final Integer titleResId;
        public static final CidApplicationType appType;
        /**
         * Holds the translation provider taken from the internal dependencies, not from the
         * builder dependencies like the fields above.
         */
        public static final ContextLocaleProvider defaultSettings;

        public AppTypeHolder() {
            // CallerIdSdkApiImpl.Companion.getInstance() must already return a usable instance when
            // this class first loads.
            super(CallerIdSdkApiImpl.Companion.getInstance().getComponent());
        }

        /**
         * The app icon set with the builder, read through the instance (appTypeHolder.iconRes).
         */
        public Integer getIconRes() {
            return iconResId;
        }

        static {
            // INSTANCE is built before the fields below are assigned, so code running inside the
            // constructor would still see them as null.
            INSTANCE = new ActivityHooks.AppTypeHolder();
            CallerIdSdkApiImpl.Companion companion = CallerIdSdkApiImpl.Companion;
            // Each value is read once; because the fields are boxed Integers, a null from the
            // dependencies stays null.
            iconResId = companion.getInstance().dependencies.appIconResId();
            callerIconResId = companion.getInstance().dependencies.callerIconResId();
            titleResId = companion.getInstance().dependencies.appNameResId();
            appType = companion.getInstance().dependencies.applicationType();
            defaultSettings = companion.getInstance().getInternalDependencies().getTranslation();
        }
    }
    /**
     * Contract the hosting app fulfils; the Optional-returning getters mark providers and features
     * a host may leave out.
     */
    public interface SdkDependencies {
        Context getContext();

        String getName();

        CidApplicationType getApplicationType();

        Integer getPrimaryCount();

        Integer getSecondaryCount();

        Integer getTertiaryCount();

        public AuthTypeData getAuthTypeData();


        /**
         * Returns one of the DisplayMode values declared at the end of this interface.
         */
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
