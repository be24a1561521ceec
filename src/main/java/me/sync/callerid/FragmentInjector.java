package me.sync.callerid;

import androidx.fragment.app.Fragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Injects a CallerIdSetupFragment from the app and setup components, caching one
 * SetupProgressController per injector.
 */
public final class FragmentInjector {
  public Provider<SetupProgressController> cachedProvider;

  public final FragmentInjector self = this;

  public final SdkComponentImpl appComponent;

  public final CidSetupComponentImpl setupComponent;

  public final FragmentModule module;

  public FragmentInjector(final SdkComponentImpl appComponent, final CidSetupComponentImpl setupComponent, final FragmentModule module) {
    this.appComponent = appComponent;
    this.setupComponent = setupComponent;
    this.module = module;
    // Must run before injectFragment, which reads cachedProvider.
    initialize();
  }

  public final void injectFragment(Fragment instance) {
    // Any other fragment type throws ClassCastException here.
    CallerIdSetupFragment cast = ((CallerIdSetupFragment) instance);
    cast.appSettingsPreference = appComponent.internalSettingsRepository.get();
    cast.permissionController = setupComponent.setupStepsSourceProvider.get();
    cast.loginController = setupComponent.setupCompletionSourceProvider.get();
    cast.viewModel = setupComponent.viewModelProvider.get();
    cast.callerIdApiManager = appComponent.callerIdApiManager.get();
    // Every fragment injected by this injector gets the same SetupProgressController instance.
    cast.setupProgress = cachedProvider.get();
    cast.privacySettingsRepository = appComponent.privacySettingsRepository.get();
    cast.sdkInternalSettingsRepository = appComponent.internalSettingsRepository.get();
    appComponent.checkPermissionUseCase();
    cast.consentController = setupComponent.setupEventSourceProvider.get();
    SdkComponentImpl parentComponent = setupComponent.appComponent;
    // A new SetupConfigRepository is built on each injection and is not cached.
    cast.setupConfigProvider = new SetupConfigRepository(parentComponent.getContext(), parentComponent.setupConfigProvider.get(), setupComponent.appComponent.gameSetupConfigProvider.get());
    // Throws if the module returns null for this non-null binding.
    cast.applicationType = Preconditions.checkNotNullFromComponent(appComponent.getCallerIdModule().applicationType());
    cast.setupLayout = appComponent.setupPresenter.get();
    cast.analyticsTracker = appComponent.analyticsTracker.get();
    cast.silentLoginManager = appComponent.silentLoginController.get();
    cast.authTypeData = Preconditions.checkNotNullFromComponent(appComponent.getCallerIdModule().authTypeData());
    cast.settingsRepository = appComponent.internalSettingsRepository.get();
  }

  public final void initialize() {
    // DoubleCheck calls the wrapped provider at most once and returns that result afterwards.
    this.cachedProvider = DoubleCheck.provider(new MainFragmentProvider<SetupProgressController>(self));
  }

  public static final class MainFragmentProvider<T> implements Provider<T> {
    public final FragmentInjector owner;

    public MainFragmentProvider(FragmentInjector owner) {
      this.owner = owner;
    }

    @Override
    public final T get() {
      // The module is read lazily, so its fragment is taken at the first get, not at construction.
      FragmentModule module = owner.module;
      return (T) Preconditions.checkNotNullFromProvides(new ProgressDialogHelper(module.getFragment()));
    }
  }
}
