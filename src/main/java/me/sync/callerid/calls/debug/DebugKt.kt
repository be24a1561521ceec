/*
 * Top-level helpers that tell debug builds from release builds; isDebuggable reads the
 * FLAG_DEBUGGABLE bit of the app's flags.
 */
@file:JvmName("DebugKt")

package me.sync.callerid.calls.debug

import android.content.Context
import android.content.pm.ApplicationInfo

fun isDebug(context: Context): Boolean = me.sync.admob.common.Debug.isDebuggable(context)

fun Context.isDebuggable(): Boolean = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

fun isRelease(context: Context): Boolean = !isDebug(context)
