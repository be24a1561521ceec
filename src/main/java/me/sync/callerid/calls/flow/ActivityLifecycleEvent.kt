/*
 * One activity lifecycle callback: its type, the activity's simple class name and, optionally, the
 * activity itself.
 */
package me.sync.callerid.calls.flow

import android.app.Activity

data class ActivityLifecycleEvent(
    val activity: Activity? = null,
    val className: String? = null,
    val type: ActivityLifecycleEventType,
)
