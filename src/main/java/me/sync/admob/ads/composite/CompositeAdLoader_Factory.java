/*
 * Dagger factory for CompositeAdLoader that keeps a provider for each of its six constructor
 * arguments: context, initializer, ad-unit repository, logger, internal settings repository and
 * preload condition. Calling get reads every provider once and passes the values to newInstance,
 * which constructs a new loader. The create and newInstance static methods mirror the constructor
 * and the loader constructor, taking the same arguments in the same order.
 */
package me.sync.admob.ads.composite;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.analytics.ServerLoggerStub;
import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository;
import me.sync.admob.sdk.IAdUnitsRepository;
import me.sync.admob.sdk.ICidAdsInitializer;
import me.sync.admob.sdk.IShouldPreloadAdCondition;

public final class CompositeAdLoader_Factory implements Factory<CompositeAdLoader> {
  public final Provider<Context> contextProvider;

  public final Provider<ICidAdsInitializer> initializerProvider;

  public final Provider<IAdUnitsRepository> repositoryProvider;

  public final Provider<ServerLoggerStub> loggerProvider;

  public final Provider<IAdLoaderSdkInternalSettingsRepository> settingsRepositoryProvider;

  public final Provider<IShouldPreloadAdCondition> preloadConditionProvider;

  public CompositeAdLoader_Factory(Provider<Context> contextProvider,
      Provider<ICidAdsInitializer> initializerProvider,
      Provider<IAdUnitsRepository> repositoryProvider, Provider<ServerLoggerStub> loggerProvider,
      Provider<IAdLoaderSdkInternalSettingsRepository> settingsRepositoryProvider,
      Provider<IShouldPreloadAdCondition> preloadConditionProvider) {
    // The fields are public and final, so the providers are fixed once the factory is built.
    this.contextProvider = contextProvider;
    this.initializerProvider = initializerProvider;
    this.repositoryProvider = repositoryProvider;
    this.loggerProvider = loggerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.preloadConditionProvider = preloadConditionProvider;
  }

  /**
   * Produces a new CompositeAdLoader on every call; nothing is cached in the factory.
   */
  @Override
  public CompositeAdLoader get() {
    // Provider values are fetched left to right in this order, matching the parameter order of
    // newInstance; reordering the arguments would hand a value to the wrong parameter only where
    // the types allow it, which here they do not.
    return newInstance(contextProvider.get(), initializerProvider.get(), repositoryProvider.get(), loggerProvider.get(), settingsRepositoryProvider.get(), preloadConditionProvider.get());
  }

  /**
   * Same as the constructor, taking the six providers in the same order.
   */
  public static CompositeAdLoader_Factory create(Provider<Context> contextProvider,
      Provider<ICidAdsInitializer> initializerProvider,
      Provider<IAdUnitsRepository> repositoryProvider, Provider<ServerLoggerStub> loggerProvider,
      Provider<IAdLoaderSdkInternalSettingsRepository> settingsRepositoryProvider,
      Provider<IShouldPreloadAdCondition> preloadConditionProvider) {
    return new CompositeAdLoader_Factory(contextProvider, initializerProvider, repositoryProvider, loggerProvider, settingsRepositoryProvider, preloadConditionProvider);
  }

  /**
   * Constructs the loader straight from ready values without any provider; get delegates to this
   * method.
   */
  public static CompositeAdLoader newInstance(Context context, ICidAdsInitializer initializer,
      IAdUnitsRepository repository, ServerLoggerStub logger,
      IAdLoaderSdkInternalSettingsRepository settingsRepository,
      IShouldPreloadAdCondition preloadCondition) {
    // Arguments are passed through unchanged in the order of the CompositeAdLoader constructor.
    return new CompositeAdLoader(context, initializer, repository, logger, settingsRepository, preloadCondition);
  }
}
