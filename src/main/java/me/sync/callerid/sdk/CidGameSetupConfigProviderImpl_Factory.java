/*
 * Builds CidGameSetupConfigProviderImpl objects around a CidGameSetupConfig obtained from a
 * provider. get() resolves the config and passes it to newInstance, which calls the constructor
 * directly. Each get() therefore yields a new object and fetches the config again, because this
 * factory caches nothing.
 */
package me.sync.callerid.sdk;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CidGameSetupConfigProviderImpl_Factory implements Factory<CidGameSetupConfigProviderImpl> {
  private final Provider<CidGameSetupConfig> appGameSetupConfigProvider;

  public CidGameSetupConfigProviderImpl_Factory(
      Provider<CidGameSetupConfig> appGameSetupConfigProvider) {
    this.appGameSetupConfigProvider = appGameSetupConfigProvider;}

  @Override
  public CidGameSetupConfigProviderImpl get() {
    return newInstance(appGameSetupConfigProvider.get());
  }

  public static CidGameSetupConfigProviderImpl_Factory create(
      Provider<CidGameSetupConfig> appGameSetupConfigProvider) {
    return new CidGameSetupConfigProviderImpl_Factory(appGameSetupConfigProvider);}

  /**
   * Static so a caller holding a config can build the object without a factory or provider.
   */
  public static CidGameSetupConfigProviderImpl newInstance(CidGameSetupConfig appGameSetupConfig) {
    return new CidGameSetupConfigProviderImpl(appGameSetupConfig);
  }
}
