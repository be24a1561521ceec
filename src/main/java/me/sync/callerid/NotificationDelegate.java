package me.sync.callerid;

import android.service.notification.StatusBarNotification;

import me.sync.callerid.sdk.CidNotificationListenerService;
import me.sync.callerid.sdk.CidNotificationListenerService$onCreate$1;
import me.sync.callerid.sdk.IServiceLifecycle;

/**
 * Follows the notification listener service's lifecycle and its posted and removed notifications;
 * attach and detach bracket the service it serves.
 */
public interface NotificationDelegate extends IServiceLifecycle {
  void attach(CidNotificationListenerService service);

  void attachCallback(CidNotificationListenerService$onCreate$1 callback);

  boolean isListenerConnected();

  void onNotificationPosted(StatusBarNotification sbn);

  void onNotificationRemoved(StatusBarNotification sbn);

  void detach();
}
