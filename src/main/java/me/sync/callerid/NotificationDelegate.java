package me.sync.callerid;

import android.service.notification.StatusBarNotification;

import me.sync.callerid.sdk.CidNotificationListenerService;
import me.sync.callerid.sdk.IServiceLifecycle;

/**
 * Follows the notification listener service's lifecycle and its posted and removed notifications;
 * onListenerConnected and onListenerDisconnected bracket the service it serves.
 */
public interface NotificationDelegate extends IServiceLifecycle {
  void onListenerConnected(CidNotificationListenerService service);

  void onListenerDisconnected();

  boolean isListenerConnected();

  void onNotificationPosted(StatusBarNotification sbn);

  void onNotificationRemoved(StatusBarNotification sbn);

  void setCallListener(NotificationCallListener listener);
}
