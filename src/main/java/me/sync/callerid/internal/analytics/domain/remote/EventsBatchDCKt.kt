/*
 * Counts a batch by its events only; its properties are not counted.
 */
@file:JvmName("EventsBatchDCKt")

package me.sync.callerid.internal.analytics.domain.remote

internal val EventsBatchDC.size: Int
  get() = events.size
