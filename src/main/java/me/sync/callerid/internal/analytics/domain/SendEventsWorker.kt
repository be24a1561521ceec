package me.sync.callerid.internal.analytics.domain

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import javax.inject.Inject
import me.sync.callerid.CallerIdSdkApi
import me.sync.callerid.PrivacySettingsRepository
import me.sync.callerid.SendEventsUseCase
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.handleRequest

/**
 * Uploads the stored analytics events. Queued by SendEventCoroutine after each stored event, under
 * the unique name WORK_NAME, once a network is connected.
 */
class SendEventsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    @Volatile
    @Inject
    internal lateinit var eventsBatchSender: SendEventsUseCase

    @Volatile
    @Inject
    internal lateinit var privacySettingsRepository: PrivacySettingsRepository

    override suspend fun doWork(): Result {
        // The fields are filled by member injection here, before anything reads them.
        CallerIdSdkApi.injectorAdapter.injector.inject(this)

        return handleRequest(5) {
            // Nothing is sent before the privacy policy is accepted; the events stay stored.
            if (!privacySettingsRepository.isPrivacyPolicyAccepted()) {
                Debug.Log.d(TAG, "Privacy not accepted -> cancel")
                return@handleRequest
            }
            withIoContext {
                eventsBatchSender.sendAnalytics()
            }
        }
    }

    companion object {
        const val TAG = "SendEventsWorker"
        const val WORK_NAME = "Cid-Send-Events"
    }
}
