package me.sync.callerid;

import androidx.fragment.app.Fragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Injects a CallerIdOverlaySetupFragment through its BaseSetupFragment fields, caching one
 * ProgressController2 per component.
 */
public final class SettingsFragmentComponent {
  public Provider<ProgressController2> cachedProvider;

  public final SettingsFragmentComponent self = this;

  public final CidComponent appComponent;

  public final CidSetupComponent2 setupComponent;

  public final FragmentModule3 module;

  public SettingsFragmentComponent(final CidComponent appComponent, final CidSetupComponent2 setupComponent, final FragmentModule3 module) {
    this.appComponent = appComponent;
    this.setupComponent = setupComponent;
    this.module = module;
    // Must run before injectFragment, which reads cachedProvider.
    initialize();
  }

  public final void injectFragment(Fragment instance) {
    // Throws ClassCastException for any fragment that is not a CallerIdOverlaySetupFragment.
    BaseSetupFragment cast = ((CallerIdOverlaySetupFragment) instance);
    cast.appSettingsPreference = appComponent.internalSettingsRepository.get();
    cast.permissionController = setupComponent.gatePermissionControllerImpl.get();
    cast.loginController = setupComponent.dynamicPermissionControllerImpl.get();
    cast.viewModel = setupComponent.perfectUserListViewModel.get();
    cast.callerIdApiManager = appComponent.callerIdApiManager.get();
    // Every fragment injected by this component shares this one ProgressController2.
    cast.setupProgress = cachedProvider.get();
    cast.privacySettingsRepository = appComponent.privacySettingsRepository.get();
    cast.sdkInternalSettingsRepository = appComponent.internalSettingsRepository.get();
    appComponent.checkPermissionUseCase();
    cast.consentController = setupComponent.consentControllerImpl.get();
    CidComponent parentComponent = setupComponent.appComponent;
    // Built anew on every injection and not cached.
    cast.setupConfigProvider = new SetupConfigRepository(parentComponent.context, parentComponent.setupConfigProvider.get(), setupComponent.appComponent.gameSetupConfigProvider.get());
    // Throws if the module supplies null.
    cast.applicationType = Preconditions.checkNotNullFromComponent(appComponent.callerIdModule.getApplicationType());
    cast.setupLayout = appComponent.setupLayout.get();
    cast.analyticsTracker = appComponent.analyticsTracker.get();
    cast.silentLoginManager = appComponent.silentLoginManager.get();
  }

  public final void initialize() {
    // DoubleCheck creates the controller at the first get and returns that instance afterwards.
    this.cachedProvider = DoubleCheck.provider(new SettingsFragmentProvider<ProgressController2>(self));
  }

  public static final class SettingsFragmentProvider<T> implements Provider<T> {
    public final SettingsFragmentComponent owner;

    public SettingsFragmentProvider(SettingsFragmentComponent owner) {
      this.owner = owner;
    }

    @Override
    public final T get() {
      // The module is read lazily, at the first get.
      FragmentModule3 module = owner.module;
      return (T) Preconditions.checkNotNullFromProvides(new ProgressControllerImpl(module.fragment));
    }
  }
}
