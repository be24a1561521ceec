/*
 * Gives a CidPermissionActivity its PermissionWatcher and CheckPermissionUseCase. Both providers
 * are stored by the constructor or create and called only when injectMembers runs. Each value is
 * then written straight into the activity field by a public static setter.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.CheckPermissionUseCase;
import me.sync.callerid.PermissionWatcher;

public final class CidPermissionActivity_MembersInjector implements MembersInjector<CidPermissionActivity> {
  private final Provider<PermissionWatcher> permissionWatcherProvider;

  private final Provider<CheckPermissionUseCase> checkPermissionUseCaseProvider;

  public CidPermissionActivity_MembersInjector(
      Provider<PermissionWatcher> permissionWatcherProvider,
      Provider<CheckPermissionUseCase> checkPermissionUseCaseProvider) {
    this.permissionWatcherProvider = permissionWatcherProvider;
    this.checkPermissionUseCaseProvider = checkPermissionUseCaseProvider;
  }

  public static MembersInjector<CidPermissionActivity> create(
      Provider<PermissionWatcher> permissionWatcherProvider,
      Provider<CheckPermissionUseCase> checkPermissionUseCaseProvider) {
    return new CidPermissionActivity_MembersInjector(permissionWatcherProvider, checkPermissionUseCaseProvider);}

  @Override
  public void injectMembers(CidPermissionActivity instance) {
    // The watcher is assigned before the permission check. A throw from the second provider leaves
    // only the watcher updated.
    injectPermissionWatcher(instance, permissionWatcherProvider.get());
    injectCheckPermissionUseCase(instance, checkPermissionUseCaseProvider.get());
  }

  /**
   * No null check: whatever is passed, null included, replaces the activity's permissionWatcher
   * field.
   */
  public static void injectPermissionWatcher(CidPermissionActivity instance,
      PermissionWatcher permissionWatcher) {
    instance.permissionWatcher = permissionWatcher;
  }

  public static void injectCheckPermissionUseCase(CidPermissionActivity instance,
      CheckPermissionUseCase checkPermissionUseCase) {
    instance.checkPermissionUseCase = checkPermissionUseCase;
  }
}
