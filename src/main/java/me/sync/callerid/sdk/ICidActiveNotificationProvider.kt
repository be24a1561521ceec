/*
 * Returns the status-bar notifications that are active now, as a list.
 */
package me.sync.callerid.sdk

import android.service.notification.StatusBarNotification

public interface ICidActiveNotificationProvider {
    public fun getActiveNotificationsList(): List<StatusBarNotification>
}
