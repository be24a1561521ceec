/*
 * Dagger factory for PropertiesMapper, which needs no dependencies: create returns one shared
 * factory, while get builds a new mapper each call.
 */
package me.sync.callerid.internal.analytics.domain.data;

import dagger.internal.Factory;

public final class PropertiesMapper_Factory implements Factory<PropertiesMapper> {
  @Override
  public PropertiesMapper get() {
    return newInstance();
  }

  public static PropertiesMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PropertiesMapper newInstance() {
    return new PropertiesMapper();
  }

  /**
   * Lazy holder, so INSTANCE is created only when create first touches this class.
   */
  public static final class InstanceHolder {
    private static final PropertiesMapper_Factory INSTANCE = new PropertiesMapper_Factory();

    private InstanceHolder() {}
  }
}
