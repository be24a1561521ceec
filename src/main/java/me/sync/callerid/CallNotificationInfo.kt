package me.sync.callerid

/**
 * A call notification as parsed by NotificationSource: the notification, its number and person,
 * and its answer and hang-up controls.
 */
typealias CallNotificationInfo = CidSbnNotificationFull
