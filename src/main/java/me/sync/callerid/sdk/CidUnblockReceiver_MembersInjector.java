/*
 * Gives a CidUnblockReceiver three dependencies: a CidPhoneNumberHelper, a BlockListUseCase and a
 * CallerIdNotifier. The providers are stored when the injector is built. injectMembers calls them
 * once per injection, in that order, and writes each result through a static setter.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.BlockListUseCase;
import me.sync.callerid.CallerIdNotifier;

public final class CidUnblockReceiver_MembersInjector implements MembersInjector<CidUnblockReceiver> {
  private final Provider<CidPhoneNumberHelper> phoneNumberHelperProvider;

  private final Provider<BlockListUseCase> blockListUseCaseProvider;

  private final Provider<CallerIdNotifier> notificationProvider;

  /**
   * Only stores the providers, with no null checks, so faults surface at injection time.
   */
  public CidUnblockReceiver_MembersInjector(
      Provider<CidPhoneNumberHelper> phoneNumberHelperProvider,
      Provider<BlockListUseCase> blockListUseCaseProvider,
      Provider<CallerIdNotifier> notificationProvider) {
    this.phoneNumberHelperProvider = phoneNumberHelperProvider;
    this.blockListUseCaseProvider = blockListUseCaseProvider;
    this.notificationProvider = notificationProvider;
  }

  public static MembersInjector<CidUnblockReceiver> create(
      Provider<CidPhoneNumberHelper> phoneNumberHelperProvider,
      Provider<BlockListUseCase> blockListUseCaseProvider,
      Provider<CallerIdNotifier> notificationProvider) {
    return new CidUnblockReceiver_MembersInjector(phoneNumberHelperProvider, blockListUseCaseProvider, notificationProvider);}

  @Override
  public void injectMembers(CidUnblockReceiver instance) {
    // Sequential assignment: a throw from a later provider leaves the earlier fields set and the
    // rest as they were.
    injectPhoneNumberHelper(instance, phoneNumberHelperProvider.get());
    injectBlockListUseCase(instance, blockListUseCaseProvider.get());
    injectNotification(instance, notificationProvider.get());
  }

  public static void injectPhoneNumberHelper(CidUnblockReceiver instance,
      CidPhoneNumberHelper phoneNumberHelper) {
    instance.phoneNumberHelper = phoneNumberHelper;
  }

  public static void injectBlockListUseCase(CidUnblockReceiver instance,
      BlockListUseCase blockListUseCase) {
    instance.blockListUseCase = blockListUseCase;
  }

  /**
   * Stores the CallerIdNotifier in the receiver field notification, unchecked.
   */
  public static void injectNotification(CidUnblockReceiver instance,
      CallerIdNotifier notification) {
    instance.notification = notification;
  }
}
