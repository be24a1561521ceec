package me.sync.callerid

/**
 * Whether the post-notification and answer-calls permissions, which blocking from the overlay
 * needs, are granted.
 */
internal typealias PermissionState = PermissionWatcher.PermissionState
