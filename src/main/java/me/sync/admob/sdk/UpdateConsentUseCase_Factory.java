/*
 * Builds UpdateConsentUseCase from the ads initializer, the consent manager and an
 * UpdateConsentResultWatcher, taking each from its provider at get() time. create() only records
 * the three providers. newInstance() is the direct constructor path that get() delegates to. If
 * resultWatcherProvider is backed unscoped by UpdateConsentResultWatcher_Factory, every use case
 * built here gets its own new watcher.
 */
package me.sync.admob.sdk;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateConsentUseCase_Factory implements Factory<UpdateConsentUseCase> {
  private final Provider<ICidAdsInitializer> adsInitializerProvider;

  private final Provider<ICidAdsConsentManager> adsConsentManagerProvider;

  private final Provider<UpdateConsentResultWatcher> resultWatcherProvider;

  public UpdateConsentUseCase_Factory(Provider<ICidAdsInitializer> adsInitializerProvider,
      Provider<ICidAdsConsentManager> adsConsentManagerProvider,
      Provider<UpdateConsentResultWatcher> resultWatcherProvider) {
    this.adsInitializerProvider = adsInitializerProvider;
    this.adsConsentManagerProvider = adsConsentManagerProvider;
    this.resultWatcherProvider = resultWatcherProvider;
  }

  @Override
  public UpdateConsentUseCase get() {
    // The three providers are resolved left to right, and their results are passed by position, so
    // the order must match the UpdateConsentUseCase constructor.
    return newInstance(adsInitializerProvider.get(), adsConsentManagerProvider.get(), resultWatcherProvider.get());
  }

  public static UpdateConsentUseCase_Factory create(
      Provider<ICidAdsInitializer> adsInitializerProvider,
      Provider<ICidAdsConsentManager> adsConsentManagerProvider,
      Provider<UpdateConsentResultWatcher> resultWatcherProvider) {
    return new UpdateConsentUseCase_Factory(adsInitializerProvider, adsConsentManagerProvider, resultWatcherProvider);
  }

  public static UpdateConsentUseCase newInstance(ICidAdsInitializer adsInitializer,
      ICidAdsConsentManager adsConsentManager, UpdateConsentResultWatcher resultWatcher) {
    return new UpdateConsentUseCase(adsInitializer, adsConsentManager, resultWatcher);
  }
}
