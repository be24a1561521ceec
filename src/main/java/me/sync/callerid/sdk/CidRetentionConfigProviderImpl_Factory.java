/*
 * Builds CidRetentionConfigProviderImpl objects around a CidAdsRetentionConfig taken from a
 * provider. get() fetches the config and passes it to newInstance, which calls the constructor
 * directly. Each call therefore returns a new object, since this factory caches nothing.
 */
package me.sync.callerid.sdk;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CidRetentionConfigProviderImpl_Factory implements Factory<CidRetentionConfigProviderImpl> {
  private final Provider<CidAdsRetentionConfig> appRetentionConfigProvider;

  public CidRetentionConfigProviderImpl_Factory(
      Provider<CidAdsRetentionConfig> appRetentionConfigProvider) {
    this.appRetentionConfigProvider = appRetentionConfigProvider;}

  @Override
  public CidRetentionConfigProviderImpl get() {
    return newInstance(appRetentionConfigProvider.get());
  }

  public static CidRetentionConfigProviderImpl_Factory create(
      Provider<CidAdsRetentionConfig> appRetentionConfigProvider) {
    return new CidRetentionConfigProviderImpl_Factory(appRetentionConfigProvider);}

  /**
   * Static so code that already holds a config can build the object with no factory.
   */
  public static CidRetentionConfigProviderImpl newInstance(
      CidAdsRetentionConfig appRetentionConfig) {
    return new CidRetentionConfigProviderImpl(appRetentionConfig);
  }
}
