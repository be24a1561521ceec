/*
 * Gives a CidCallStateService.Deps its single ServiceEventHandler, fetched from the stored
 * provider on each injectMembers call and written by injectDelegate.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.ServiceEventHandler;

public final class CidCallStateService_Deps_MembersInjector implements MembersInjector<CidCallStateService.Deps> {
  private final Provider<ServiceEventHandler> delegateProvider;

  public CidCallStateService_Deps_MembersInjector(Provider<ServiceEventHandler> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  public static MembersInjector<CidCallStateService.Deps> create(
      Provider<ServiceEventHandler> delegateProvider) {
    return new CidCallStateService_Deps_MembersInjector(delegateProvider);}

  @Override
  public void injectMembers(CidCallStateService.Deps instance) {
    // A fresh get() runs per injection, so sharing of the handler across Deps objects is decided
    // by the provider's binding.
    injectDelegate(instance, delegateProvider.get());
  }

  public static void injectDelegate(CidCallStateService.Deps instance,
      ServiceEventHandler delegate) {
    instance.delegate = delegate;
  }
}
