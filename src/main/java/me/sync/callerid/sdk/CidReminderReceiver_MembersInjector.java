/*
 * Fills the four dependency fields of a CidReminderReceiver: a CallerIdNotifier, an
 * ActionDispatcher, a CidPhoneNumberHelper and a ReminderNotificationChannels. Providers are
 * stored at construction and called one per field, in that order, each time injectMembers runs.
 * Static setters write the results into the receiver's fields.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.sync.callerid.ActionDispatcher;
import me.sync.callerid.CallerIdNotifier;
import me.sync.callerid.ReminderNotificationChannels;

public final class CidReminderReceiver_MembersInjector implements MembersInjector<CidReminderReceiver> {
  private final Provider<CallerIdNotifier> notificationProvider;

  /**
   * Yields an ActionDispatcher, stored in the receiver field reminderManager.
   */
  private final Provider<ActionDispatcher> reminderManagerProvider;

  private final Provider<CidPhoneNumberHelper> phoneNumberHelperProvider;

  /**
   * Yields a ReminderNotificationChannels, stored as reminderNotification. It is separate from the
   * CallerIdNotifier held in notification.
   */
  private final Provider<ReminderNotificationChannels> reminderNotificationProvider;

  public CidReminderReceiver_MembersInjector(Provider<CallerIdNotifier> notificationProvider,
      Provider<ActionDispatcher> reminderManagerProvider,
      Provider<CidPhoneNumberHelper> phoneNumberHelperProvider,
      Provider<ReminderNotificationChannels> reminderNotificationProvider) {
    this.notificationProvider = notificationProvider;
    this.reminderManagerProvider = reminderManagerProvider;
    this.phoneNumberHelperProvider = phoneNumberHelperProvider;
    this.reminderNotificationProvider = reminderNotificationProvider;
  }

  public static MembersInjector<CidReminderReceiver> create(
      Provider<CallerIdNotifier> notificationProvider,
      Provider<ActionDispatcher> reminderManagerProvider,
      Provider<CidPhoneNumberHelper> phoneNumberHelperProvider,
      Provider<ReminderNotificationChannels> reminderNotificationProvider) {
    return new CidReminderReceiver_MembersInjector(notificationProvider, reminderManagerProvider, phoneNumberHelperProvider, reminderNotificationProvider);}

  @Override
  public void injectMembers(CidReminderReceiver instance) {
    // Assigned in the order notification, reminderManager, phoneNumberHelper,
    // reminderNotification. An exception from any provider stops the sequence and leaves the
    // remaining fields untouched.
    injectNotification(instance, notificationProvider.get());
    injectReminderManager(instance, reminderManagerProvider.get());
    injectPhoneNumberHelper(instance, phoneNumberHelperProvider.get());
    injectReminderNotification(instance, reminderNotificationProvider.get());
  }

  /**
   * Each setter writes one field unchecked, so single fields can be set without providers.
   */
  public static void injectNotification(CidReminderReceiver instance,
      CallerIdNotifier notification) {
    instance.notification = notification;
  }

  public static void injectReminderManager(CidReminderReceiver instance,
      ActionDispatcher reminderManager) {
    instance.reminderManager = reminderManager;
  }

  public static void injectPhoneNumberHelper(CidReminderReceiver instance,
      CidPhoneNumberHelper phoneNumberHelper) {
    instance.phoneNumberHelper = phoneNumberHelper;
  }

  public static void injectReminderNotification(CidReminderReceiver instance,
      ReminderNotificationChannels reminderNotification) {
    instance.reminderNotification = reminderNotification;
  }
}
