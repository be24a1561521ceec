/*
 * Supplies EventBatchMapper instances to Dagger's dependency graph. The factory keeps three
 * providers, and each get call pulls one value from each and passes them to newInstance, which
 * calls the constructor. create builds the factory from those same providers, and newInstance also
 * lets callers build a mapper straight from ready values.
 */
package me.sync.callerid.internal.analytics.domain.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.sync.callerid.DeviceInfoProvider;

public final class EventBatchMapper_Factory implements Factory<EventBatchMapper> {
  private final Provider<DeviceInfoProvider> propertiesProvider;

  private final Provider<PropertiesMapper> propertiesMapperProvider;

  private final Provider<EventMapper> eventMapperProvider;

  public EventBatchMapper_Factory(Provider<DeviceInfoProvider> propertiesProvider,
      Provider<PropertiesMapper> propertiesMapperProvider,
      Provider<EventMapper> eventMapperProvider) {
    this.propertiesProvider = propertiesProvider;
    this.propertiesMapperProvider = propertiesMapperProvider;
    this.eventMapperProvider = eventMapperProvider;
  }

  @Override
  public EventBatchMapper get() {
    // Every call queries all three providers again, so whether the dependencies are shared or
    // fresh depends on how those providers are scoped.
    return newInstance(propertiesProvider.get(), propertiesMapperProvider.get(), eventMapperProvider.get());
  }

  public static EventBatchMapper_Factory create(Provider<DeviceInfoProvider> propertiesProvider,
      Provider<PropertiesMapper> propertiesMapperProvider,
      Provider<EventMapper> eventMapperProvider) {
    return new EventBatchMapper_Factory(propertiesProvider, propertiesMapperProvider, eventMapperProvider);
  }

  public static EventBatchMapper newInstance(DeviceInfoProvider properties,
      PropertiesMapper propertiesMapper, EventMapper eventMapper) {
    return new EventBatchMapper(properties, propertiesMapper, eventMapper);
  }
}
