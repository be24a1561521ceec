package me.sync.callerid;

import androidx.fragment.app.Fragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Injects a CallerIdOverlaySetupFragment through its BaseSetupFragment fields, caching one
 * SetupProgressController per component.
 */
public final class SettingsFragmentComponent {
  public Provider<SetupProgressController> cachedProvider;

  public final SettingsFragmentComponent self = this;

  public final SdkComponentImpl appComponent;

  public final CidSetupComponentImpl setupComponent;

  public final OverlaySetupFragmentModule module;

  public SettingsFragmentComponent(final SdkComponentImpl appComponent, final CidSetupComponentImpl setupComponent, final OverlaySetupFragmentModule module) {
    this.appComponent = appComponent;
    this.setupComponent = setupComponent;
    this.module = module;
    // Must run before injectFragment, which reads cachedProvider.
    initialize();
  }

  public final void injectFragment(Fragment instance) {
    // Throws ClassCastException for any fragment that is not a CallerIdOverlaySetupFragment.
    BaseCallerIdSetupFragment cast = ((CallerIdOverlaySetupFragment) instance);
    cast.appSettingsPreference = appComponent.internalSettingsRepository.get();
    cast.permissionController = setupComponent.setupStepsSourceProvider.get();
    cast.loginController = setupComponent.setupCompletionSourceProvider.get();
    cast.viewModel = setupComponent.viewModelProvider.get();
    cast.callerIdApiManager = appComponent.callerIdApiManager.get();
    // Every fragment injected by this component shares this one SetupProgressController.
    cast.setupProgress = cachedProvider.get();
    cast.privacySettingsRepository = appComponent.privacySettingsRepository.get();
    cast.sdkInternalSettingsRepository = appComponent.internalSettingsRepository.get();
    appComponent.checkPermissionUseCase();
    cast.consentController = setupComponent.setupEventSourceProvider.get();
    SdkComponentImpl parentComponent = setupComponent.appComponent;
    // Built anew on every injection and not cached.
    cast.setupConfigProvider = new SetupConfigRepository(parentComponent.getContext(), parentComponent.setupConfigProvider.get(), setupComponent.appComponent.gameSetupConfigProvider.get());
    // Throws if the module supplies null.
    cast.applicationType = Preconditions.checkNotNullFromComponent(appComponent.getCallerIdModule().applicationType());
    cast.setupLayout = appComponent.setupPresenter.get();
    cast.analyticsTracker = appComponent.analyticsTracker.get();
    cast.silentLoginManager = appComponent.silentLoginController.get();
  }

  public final void initialize() {
    // DoubleCheck creates the controller at the first get and returns that instance afterwards.
    this.cachedProvider = DoubleCheck.provider(new SettingsFragmentProvider<SetupProgressController>(self));
  }

  public static final class SettingsFragmentProvider<T> implements Provider<T> {
    public final SettingsFragmentComponent owner;

    public SettingsFragmentProvider(SettingsFragmentComponent owner) {
      this.owner = owner;
    }

    @Override
    public final T get() {
      // The module is read lazily, at the first get.
      OverlaySetupFragmentModule module = owner.module;
      return (T) Preconditions.checkNotNullFromProvides(new ProgressDialogHelper(module.fragment));
    }
  }
}
