/*
 * Dagger factory for EventMapper: get takes a Gson from its provider and hands it to newInstance,
 * which calls the constructor.
 */
package me.sync.callerid.internal.analytics.domain.data;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventMapper_Factory implements Factory<EventMapper> {
  private final Provider<Gson> gsonProvider;

  public EventMapper_Factory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public EventMapper get() {
    // Nothing is cached here, so each get yields a new mapper.
    return newInstance(gsonProvider.get());
  }

  public static EventMapper_Factory create(Provider<Gson> gsonProvider) {
    return new EventMapper_Factory(gsonProvider);
  }

  public static EventMapper newInstance(Gson gson) {
    return new EventMapper(gson);
  }
}
