package me.sync.callerid.contacts.send

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import javax.inject.Inject
import me.sync.callerid.CallerIdSdkApi
import me.sync.callerid.CheckPermissionUseCase
import me.sync.callerid.PrivacySettingsRepository
import me.sync.callerid.SendContactsUseCase
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.handleRequest

/**
 * Uploads the device contacts. Scheduled as periodic work under WORK_NAME by
 * ContactsSyncScheduler, run once a network is connected.
 */
class SendContactsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    @Volatile
    @Inject
    internal lateinit var sendContactsUseCase: SendContactsUseCase

    @Volatile
    @Inject
    internal lateinit var checkPermissionUseCase: CheckPermissionUseCase

    @Volatile
    @Inject
    internal lateinit var privacySettingsRepository: PrivacySettingsRepository

    override suspend fun doWork(): Result {
        // The fields are filled by member injection here, before anything reads them.
        CallerIdSdkApi.injectorAdapter.injector.inject(this)

        return handleRequest(5) {
            // The same conditions as the scheduling: accepted privacy policy and contacts access,
            // both checked again because either may have changed since.
            if (!privacySettingsRepository.isPrivacyPolicyAccepted()) {
                Debug.Log.d(TAG, "Privacy not accepted -> cancel")
                return@handleRequest
            }
            if (!checkPermissionUseCase.isContactsPermitted()) {
                Debug.Log.d(TAG, "No contacts permission -> cancel")
                return@handleRequest
            }
            withIoContext {
                sendContactsUseCase.sendContacts()
            }
        }
    }

    companion object {
        const val TAG = "SendContactsWorker"
        const val WORK_NAME = "periodic_$TAG"
    }
}
