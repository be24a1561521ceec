package me.sync.callerid

/**
 * The sign-in failed for want of a network connection; shown as the no-internet message.
 */
object SingletonException : Exception()
