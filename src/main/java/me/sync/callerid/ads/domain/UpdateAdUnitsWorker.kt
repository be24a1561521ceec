/*
 * Runs the config fetch in the background through WorkManager once a network is connected.
 * Scheduler enqueues one unique one-time request under TAG, so repeated scheduling leaves at most
 * one pending. doWork injects its dependencies, skips the fetch when the last successful fetch
 * time is recent, and rethrows a failure's exception inside handleRequest(5).
 */
package me.sync.callerid.ads.domain

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import javax.inject.Inject
import kotlin.math.abs
import me.sync.callerid.CallerIdSdkApi
import me.sync.callerid.SdkSettingsRepository
import me.sync.callerid.calls.common.getWorkManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.handleRequest

class UpdateAdUnitsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    object Scheduler {
        fun schedule(context: Context) {

            Debug.Log.d(TAG, "schedule")
            val work = OneTimeWorkRequest.Builder(UpdateAdUnitsWorker::class.java)
                .addTag(TAG)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()

            // ExistingWorkPolicy.REPLACE cancels any existing work with this name in favor of the
            // new request.
            context.getWorkManager()
                .beginUniqueWork(TAG, ExistingWorkPolicy.REPLACE, work)
                .enqueue()
        }
    }

    @Volatile
    @Inject
    lateinit var getConfigUseCase: GetConfigUseCase

    @Volatile
    @Inject
    lateinit var sdkSettingsRepository: SdkSettingsRepository

    override suspend fun doWork(): Result {
        // Both fields are lateinit and are set only here, so this injection must run before
        // handleRequest reads them.
        CallerIdSdkApi.injectorAdapter.injector.inject(this)

        return handleRequest(5) {
            withIoContext {
                // A negative stored value skips the time check. A value stored 5 hours ago gives a
                // difference of 18000000, below the limit, so the work returns. Because of abs, a
                // stored time up to 12 hours in the future also counts as recent.
                val retryDelay = sdkSettingsRepository.getRetryDelay()
                // Skip when the stored time lies less than 12 hours back
                if (retryDelay >= 0 && abs(System.currentTimeMillis() - retryDelay) < 43200000L) {
                    Debug.Log.d(TAG, "getAdUnits -> cancel")
                    return@withIoContext
                }
                when (val result = getConfigUseCase.fetchAdUnits()) {
                    is UpdateResult.Failure -> throw result.error ?: return@withIoContext
                    UpdateResult.Success -> {}
                }
            }
        }
    }

    companion object {
        const val TAG = "UpdateAdUnitsWorker"
        const val PERIODIC_WORK_NAME = "periodic_$TAG"
    }
}
