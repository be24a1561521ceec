/*
 * Checks whether WorkManager can be obtained for the given context, and returns false when its
 * setup demands manual WorkManager initialization.
 */
package me.sync.callerid.calls.common

import android.app.Activity
import android.content.Context

import androidx.work.WorkManager

object DebugUtils {

    fun checkCustomWorkManagerConfiguration(context: Context): Boolean {
        try {
            // A message containing "WorkManager#initialize" turns into false; any other
            // IllegalStateException, including one with a null message, is rethrown.
            WorkManager.getInstance(context)

        } catch (e: IllegalStateException) {
            val errorMsg = e.message
            if (errorMsg != null) {
                if (errorMsg.contains("WorkManager#initialize")) {
                    return false
                }
            }

            throw e
        }

        return true
    }

    fun wakeUpWhenStarting(activity: Activity) {
    }
}
