/*
 * Dagger factory for CidBannerSingleAdLoader that stores one provider per constructor argument.
 * Each get asks every provider for a value and builds a new loader from the results.
 */
package me.sync.admob.ads.banner;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.analytics.ServerLoggerStub;
import me.sync.admob.sdk.AdUnit;

public final class CidBannerSingleAdLoader_Factory implements Factory<CidBannerSingleAdLoader> {
  public final Provider<Context> contextProvider;

  public final Provider<AdUnit> adUnitProvider;

  public final Provider<ServerLoggerStub> loggerProvider;

  public CidBannerSingleAdLoader_Factory(Provider<Context> contextProvider,
      Provider<AdUnit> adUnitProvider, Provider<ServerLoggerStub> loggerProvider) {
    this.contextProvider = contextProvider;
    this.adUnitProvider = adUnitProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Each call constructs a new loader; the providers are read in constructor order: context, ad
   * unit, logger.
   */
  @Override
  public CidBannerSingleAdLoader get() {
    return newInstance(contextProvider.get(), adUnitProvider.get(), loggerProvider.get());
  }

  /**
   * Equivalent to the constructor, taking the same three providers in the same order.
   */
  public static CidBannerSingleAdLoader_Factory create(Provider<Context> contextProvider,
      Provider<AdUnit> adUnitProvider, Provider<ServerLoggerStub> loggerProvider) {
    return new CidBannerSingleAdLoader_Factory(contextProvider, adUnitProvider, loggerProvider);
  }

  /**
   * Builds the loader from ready values without any provider; get delegates here.
   */
  public static CidBannerSingleAdLoader newInstance(Context context, AdUnit adUnit,
      ServerLoggerStub logger) {
    return new CidBannerSingleAdLoader(context, adUnit, logger);
  }
}
