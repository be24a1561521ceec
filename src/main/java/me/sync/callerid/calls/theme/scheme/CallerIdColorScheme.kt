/*
 * Declares a marker annotation whose source retention drops it after compilation.
 */
package me.sync.callerid.calls.theme.scheme

@Retention(AnnotationRetention.SOURCE)
annotation class CallerIdColorScheme
