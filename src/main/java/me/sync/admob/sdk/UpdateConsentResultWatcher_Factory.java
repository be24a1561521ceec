/*
 * Supplies UpdateConsentResultWatcher objects; with no dependencies, create() returns one factory
 * held in InstanceHolder, while each get() still constructs a new watcher.
 */
package me.sync.admob.sdk;

import dagger.internal.Factory;

public final class UpdateConsentResultWatcher_Factory implements Factory<UpdateConsentResultWatcher> {
  @Override
  public UpdateConsentResultWatcher get() {
    return newInstance();
  }

  public static UpdateConsentResultWatcher_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UpdateConsentResultWatcher newInstance() {
    return new UpdateConsentResultWatcher();
  }

  /**
   * INSTANCE is built on first access through create(), and JVM class initialization makes sure
   * that happens only once.
   */
  public static final class InstanceHolder {
    private static final UpdateConsentResultWatcher_Factory INSTANCE = new UpdateConsentResultWatcher_Factory();

    private InstanceHolder() {}
  }
}
