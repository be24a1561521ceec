/*
 * Gives a CidCallScreeningService.Deps its single CallScreeningHandler: injectMembers takes one
 * value from the stored provider and writes it through injectDelegate.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.CallScreeningHandler;

public final class CidCallScreeningService_Deps_MembersInjector implements MembersInjector<CidCallScreeningService.Deps> {
  private final Provider<CallScreeningHandler> delegateProvider;

  public CidCallScreeningService_Deps_MembersInjector(Provider<CallScreeningHandler> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  public static MembersInjector<CidCallScreeningService.Deps> create(
      Provider<CallScreeningHandler> delegateProvider) {
    return new CidCallScreeningService_Deps_MembersInjector(delegateProvider);}

  @Override
  public void injectMembers(CidCallScreeningService.Deps instance) {
    // The provider is asked again on every injection. Whether two Deps objects share one handler
    // depends on how that provider is bound, not on this class.
    injectDelegate(instance, delegateProvider.get());
  }

  public static void injectDelegate(CidCallScreeningService.Deps instance,
      CallScreeningHandler delegate) {
    instance.delegate = delegate;
  }
}
