/*
 * Maps an analytics event and stores it through the events DAO on the IO context. Then, on the
 * main thread, it schedules an upload worker that needs a connected network. The work is unique by
 * name, so a new request replaces the pending one instead of queuing beside it.
 */
package me.sync.callerid

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.internal.analytics.domain.SendEventsWorker

internal suspend fun SendEventCoroutine(
    repository: TrackEventUseCase,
    category: String,
    action: String,
    extras: Map<String, String>?,
) = withIoContext {
    val event = repository.eventMapper.map(category, action, extras)
    // A null mapping ends the call: nothing is stored or scheduled.
    event ?: return@withIoContext

    repository.eventsDao.insert(event)

    withMainContext {
        verifyMain()

        val workRequest = OneTimeWorkRequest
            .Builder(SendEventsWorker::class.java)
            .addTag("SendEventsWorker")
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        // With REPLACE, any queued or running request under this name is cancelled and this one
        // takes its place.
        WorkManager
            .getInstance(repository.context)
            .beginUniqueWork(
                "Cid-Send-Events",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
            .enqueue()
    }
}
