/*
 * Hands out ServerLoggerStub objects; because the factory has no dependencies, create() returns
 * one shared factory held in InstanceHolder, while get() still builds a new stub on each call.
 */
package me.sync.admob.analytics;

import dagger.internal.Factory;

public final class ServerLoggerStub_Factory implements Factory<ServerLoggerStub> {
  @Override
  public ServerLoggerStub get() {
    return newInstance();
  }

  public static ServerLoggerStub_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ServerLoggerStub newInstance() {
    return new ServerLoggerStub();
  }

  /**
   * The holder's INSTANCE is created on the first access through create(), and JVM class
   * initialization makes sure it is built only once.
   */
  public static final class InstanceHolder {
    private static final ServerLoggerStub_Factory INSTANCE = new ServerLoggerStub_Factory();

    private InstanceHolder() {}
  }
}
