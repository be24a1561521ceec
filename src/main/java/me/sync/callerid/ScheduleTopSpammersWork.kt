/*
 * Schedules GetTopSpammerWorker as periodic WorkManager work that needs a network connection. The
 * work is registered under a unique name, so repeated schedule() calls keep a single job instead
 * of stacking copies.
 */
package me.sync.callerid

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest

import java.util.concurrent.TimeUnit

import kotlin.random.Random

import me.sync.callerid.calls.blocker.topspammers.GetTopSpammerWorker
import me.sync.callerid.calls.common.getWorkManager
import me.sync.callerid.calls.debug.Debug

internal class ScheduleTopSpammersWork(
    private val manager: SpamBlockerHolder
) {
    fun schedule() {
        Debug.Log.v("TopSpammersManager", "GetTopSpammerWorker.schedule")
        val context: Context = manager.context
        Debug.Log.d("GetTopSpammerWorker", "schedule")
        // 15 minutes in debug builds, one day otherwise
        val repeatInterval = if (Debug.isDebug) 900000L else 86400000L
        val builder = PeriodicWorkRequest.Builder(
            GetTopSpammerWorker::class.java,
            repeatInterval,
            TimeUnit.MILLISECONDS
        )
        // Outside debug builds, the first run waits Random.nextLong(7200) + 120 milliseconds,
        // which is between 120 and 7319 ms. Debug builds set no initial delay.
        if (!Debug.isDebug) {
            builder.setInitialDelay(Random.nextLong(7200L) + 120, TimeUnit.MILLISECONDS)
        }
        val request = builder.setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        ).build()
        // With the UPDATE policy, an already enqueued job with this name takes on the new
        // request's settings instead of being cancelled and enqueued again.
        context.getWorkManager()
            .enqueueUniquePeriodicWork(GetTopSpammerWorker.WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, request)
    }
}
