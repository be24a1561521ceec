/*
 * Returns the active status-bar notifications by asking the provider stored in
 * NotificationListenerHolder.instance. If no provider is set, or the provider returns null, an
 * empty list is returned, so callers never receive null.
 */
package me.sync.callerid;

import android.service.notification.StatusBarNotification;

import java.util.List;

import kotlin.collections.CollectionsKt;

import me.sync.callerid.sdk.ICidActiveNotificationProvider;

public final class ActiveNotificationsProvider implements ICidActiveNotificationProvider {
    @Override
    public List<StatusBarNotification> getActiveNotificationsList() {
        List<StatusBarNotification> list;
        ICidActiveNotificationProvider provider = NotificationListenerHolder.instance;
        return (provider == null || (list = provider.getActiveNotificationsList()) == null)
                ? CollectionsKt.emptyList()
                : list;
    }
}
