package me.sync.callerid

/**
 * The ads module's no-op lifecycle callbacks, under the name the SDK code uses.
 */
typealias ActivityLifecycleListener = me.sync.admob.ActivityLifecycleListener
