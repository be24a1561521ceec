/*
 * Produces InterstitialAdDelegate objects by pairing an Android Context with the internal SDK
 * settings repository, each taken from its provider when get() is called. create() captures the
 * two providers for later use. newInstance() is the plain constructor call that get() delegates
 * to, and it can also be used without any providers.
 */
package me.sync.admob.ads.interstitial;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository;

public final class InterstitialAdDelegate_Factory implements Factory<InterstitialAdDelegate> {
  private final Provider<Context> contextProvider;

  private final Provider<IAdLoaderSdkInternalSettingsRepository> repoProvider;

  public InterstitialAdDelegate_Factory(Provider<Context> contextProvider,
      Provider<IAdLoaderSdkInternalSettingsRepository> repoProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public InterstitialAdDelegate get() {
    // The Context is fetched first, then the repository; they are passed by position, so the order
    // must match the InterstitialAdDelegate constructor.
    return newInstance(contextProvider.get(), repoProvider.get());
  }

  public static InterstitialAdDelegate_Factory create(Provider<Context> contextProvider,
      Provider<IAdLoaderSdkInternalSettingsRepository> repoProvider) {
    return new InterstitialAdDelegate_Factory(contextProvider, repoProvider);
  }

  public static InterstitialAdDelegate newInstance(Context context,
      IAdLoaderSdkInternalSettingsRepository repo) {
    return new InterstitialAdDelegate(context, repo);
  }
}
