/*
 * Builds CidAdsConsentManager objects for Dagger from three providers. Each get() resolves the
 * Context and ActiveActivity providers at that moment. The ICidAdsInitializer provider is handed
 * through unresolved, so the manager itself decides when to ask it for an initializer. create()
 * only stores the providers and calls none of them. newInstance() is the direct constructor path
 * that get() delegates to.
 */
package me.sync.admob.ads.consent;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.common.ActiveActivity;
import me.sync.admob.sdk.ICidAdsInitializer;

public final class CidAdsConsentManager_Factory implements Factory<CidAdsConsentManager> {
  public final Provider<Context> contextProvider;

  public final Provider<ICidAdsInitializer> initializerProvider;

  public final Provider<ActiveActivity> activityProvider;

  public CidAdsConsentManager_Factory(Provider<Context> contextProvider,
      Provider<ICidAdsInitializer> initializerProvider,
      Provider<ActiveActivity> activityProvider) {
    this.contextProvider = contextProvider;
    this.initializerProvider = initializerProvider;
    this.activityProvider = activityProvider;
  }

  @Override
  public CidAdsConsentManager get() {
    // The initializer goes in as a Provider rather than an instance, so building the manager does
    // not resolve it. Calling initializerProvider.get() here would resolve it at construction time
    // instead.
    return newInstance(contextProvider.get(), initializerProvider, activityProvider.get());
  }

  public static CidAdsConsentManager_Factory create(Provider<Context> contextProvider,
      Provider<ICidAdsInitializer> initializerProvider,
      Provider<ActiveActivity> activityProvider) {
    return new CidAdsConsentManager_Factory(contextProvider, initializerProvider, activityProvider);
  }

  public static CidAdsConsentManager newInstance(Context context,
      Provider<ICidAdsInitializer> initializerProvider, ActiveActivity activity) {
    return new CidAdsConsentManager(context, initializerProvider, activity);
  }
}
