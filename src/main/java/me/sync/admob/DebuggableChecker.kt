package me.sync.admob

import android.content.Context
import android.content.pm.ApplicationInfo

object DebuggableChecker {

    /**
     * True when the host app is built debuggable (android:debuggable).
     */
    fun isDebuggable(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
