/*
 * Builds AdsPrefsHelper objects for Dagger from a single Context provider, resolving the Context
 * on every get(). create() stores the provider only. newInstance() builds a helper directly from a
 * Context the caller already holds.
 */
package me.sync.admob.sdk;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdsPrefsHelper_Factory implements Factory<AdsPrefsHelper> {
  private final Provider<Context> contextProvider;

  public AdsPrefsHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AdsPrefsHelper get() {
    return newInstance(contextProvider.get());
  }

  public static AdsPrefsHelper_Factory create(Provider<Context> contextProvider) {
    return new AdsPrefsHelper_Factory(contextProvider);
  }

  public static AdsPrefsHelper newInstance(Context context) {
    return new AdsPrefsHelper(context);
  }
}
