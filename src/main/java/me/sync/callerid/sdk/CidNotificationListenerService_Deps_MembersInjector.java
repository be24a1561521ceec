/*
 * Fills the four dependency fields of a CidNotificationListenerService.Deps from providers stored
 * at construction: a NotificationDelegate, a ServiceEventHandler, a NotificationCallStateDelegate
 * and a CheckPermissionUseCase. injectMembers pulls each value in that order and writes it through
 * a static setter. The ServiceEventHandler is the same type that CidCallStateService.Deps receives
 * as its delegate. Whether both get the same instance depends on how the provider is bound.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.CheckPermissionUseCase;
import me.sync.callerid.NotificationCallStateDelegate;
import me.sync.callerid.NotificationDelegate;
import me.sync.callerid.ServiceEventHandler;

public final class CidNotificationListenerService_Deps_MembersInjector implements MembersInjector<CidNotificationListenerService.Deps> {
  private final Provider<NotificationDelegate> notificationDelegateProvider;

  /**
   * Yields a ServiceEventHandler, which is stored in the Deps field callStateDelegate.
   */
  private final Provider<ServiceEventHandler> callStateDelegateProvider;

  private final Provider<NotificationCallStateDelegate> notificationCallStateDelegateProvider;

  private final Provider<CheckPermissionUseCase> checkPermissionUseCaseProvider;

  /**
   * Only stores the four providers, unchecked, so nothing can fail until injectMembers calls them.
   */
  public CidNotificationListenerService_Deps_MembersInjector(
      Provider<NotificationDelegate> notificationDelegateProvider,
      Provider<ServiceEventHandler> callStateDelegateProvider,
      Provider<NotificationCallStateDelegate> notificationCallStateDelegateProvider,
      Provider<CheckPermissionUseCase> checkPermissionUseCaseProvider) {
    this.notificationDelegateProvider = notificationDelegateProvider;
    this.callStateDelegateProvider = callStateDelegateProvider;
    this.notificationCallStateDelegateProvider = notificationCallStateDelegateProvider;
    this.checkPermissionUseCaseProvider = checkPermissionUseCaseProvider;
  }

  public static MembersInjector<CidNotificationListenerService.Deps> create(
      Provider<NotificationDelegate> notificationDelegateProvider,
      Provider<ServiceEventHandler> callStateDelegateProvider,
      Provider<NotificationCallStateDelegate> notificationCallStateDelegateProvider,
      Provider<CheckPermissionUseCase> checkPermissionUseCaseProvider) {
    return new CidNotificationListenerService_Deps_MembersInjector(notificationDelegateProvider, callStateDelegateProvider, notificationCallStateDelegateProvider, checkPermissionUseCaseProvider);}

  @Override
  public void injectMembers(CidNotificationListenerService.Deps instance) {
    // Each field gets its own get() call in declaration order. If a later provider throws, the
    // earlier fields of the Deps object are already overwritten and the rest keep their prior
    // values.
    injectNotificationDelegate(instance, notificationDelegateProvider.get());
    injectCallStateDelegate(instance, callStateDelegateProvider.get());
    injectNotificationCallStateDelegate(instance, notificationCallStateDelegateProvider.get());
    injectCheckPermissionUseCase(instance, checkPermissionUseCaseProvider.get());
  }

  /**
   * The static setters assign one field each without checks, so a caller can inject a single
   * dependency without the other three.
   */
  public static void injectNotificationDelegate(CidNotificationListenerService.Deps instance,
      NotificationDelegate notificationDelegate) {
    instance.notificationDelegate = notificationDelegate;
  }

  public static void injectCallStateDelegate(CidNotificationListenerService.Deps instance,
      ServiceEventHandler callStateDelegate) {
    instance.callStateDelegate = callStateDelegate;
  }

  /**
   * Writes the NotificationCallStateDelegate; it is distinct from the ServiceEventHandler held in
   * callStateDelegate.
   */
  public static void injectNotificationCallStateDelegate(
      CidNotificationListenerService.Deps instance,
      NotificationCallStateDelegate notificationCallStateDelegate) {
    instance.notificationCallStateDelegate = notificationCallStateDelegate;
  }

  public static void injectCheckPermissionUseCase(CidNotificationListenerService.Deps instance,
      CheckPermissionUseCase checkPermissionUseCase) {
    instance.checkPermissionUseCase = checkPermissionUseCase;
  }
}
