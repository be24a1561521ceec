/*
 * Assembles RequestAdsConsentUseCase from an ICidAdsInitializer and an ICidAdsConsentManager, each
 * taken from its provider when get() runs. create() only records the two providers. newInstance()
 * is the direct constructor path that get() delegates to.
 */
package me.sync.admob.sdk;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestAdsConsentUseCase_Factory implements Factory<RequestAdsConsentUseCase> {
  private final Provider<ICidAdsInitializer> adsInitializerProvider;

  private final Provider<ICidAdsConsentManager> adsConsentManagerProvider;

  public RequestAdsConsentUseCase_Factory(Provider<ICidAdsInitializer> adsInitializerProvider,
      Provider<ICidAdsConsentManager> adsConsentManagerProvider) {
    this.adsInitializerProvider = adsInitializerProvider;
    this.adsConsentManagerProvider = adsConsentManagerProvider;
  }

  @Override
  public RequestAdsConsentUseCase get() {
    // Unlike CidAdsConsentManager_Factory, which passes the initializer on as a provider, this
    // resolves the initializer right away, so it is obtained as soon as the use case is built.
    return newInstance(adsInitializerProvider.get(), adsConsentManagerProvider.get());
  }

  public static RequestAdsConsentUseCase_Factory create(
      Provider<ICidAdsInitializer> adsInitializerProvider,
      Provider<ICidAdsConsentManager> adsConsentManagerProvider) {
    return new RequestAdsConsentUseCase_Factory(adsInitializerProvider, adsConsentManagerProvider);
  }

  public static RequestAdsConsentUseCase newInstance(ICidAdsInitializer adsInitializer,
      ICidAdsConsentManager adsConsentManager) {
    return new RequestAdsConsentUseCase(adsInitializer, adsConsentManager);
  }
}
