package me.sync.callerid

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.transformLatest
import me.sync.callerid.calls.common.getWorkManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ContactsFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo
import me.sync.callerid.contacts.send.SendContactsWorker
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class ContactsSyncScheduler(
    private val syncManager: CidRepository,
    private val forceReschedule: Boolean,
) {
    fun schedule() {
        // Returns early if an observer is already running or contacts permission is missing.
        if (syncManager.job != null || !syncManager.checkPermissionUseCase.isContactsPermitted()) {
            return
        }

        verifyMain()

        if (syncManager.checkPermissionUseCase.isContactsPermitted()) {
            Debug.Log.d("DeviceContacts", "registerContactObserver")
            syncManager.job?.cancel()

            // The change time is stored for every raw event, before debounce drops the
            // intermediate ones.
            syncManager.job = ContactsFlow.create(syncManager.context)
                .doOnNext { syncManager.sdkInternalSettingsRepository.lastContactChangeTime = System.currentTimeMillis() }
                .debounce(1000L)
                .flowOnIo()
                .transformLatest {
                    // Permission is checked again when the event is emitted, because it may have
                    // been revoked since observation began.
                    if (syncManager.checkPermissionUseCase.isContactsPermitted()) {
                        emit(it)
                    }
                }
                .catch {}
                .launchIn(syncManager.scope)
        }

        // A stored sync time above zero counts as a previous sync.
        val scheduledPreviously = syncManager.sdkInternalSettingsRepository.lastContactsSyncTime > 0
        if (forceReschedule && scheduledPreviously) return

        if (syncManager.privacySettingsRepositoryFactory.isPrivacyPolicyAccepted()) {
            val context: Context = syncManager.context
            Debug.Log.d("SendContactsWorker", "schedule")

            // 15 minutes in debug builds, 30 days otherwise
            val interval = if (Debug.isDebug) 900000L else 2592000000L
            val builder = PeriodicWorkRequest.Builder(
                SendContactsWorker::class.java,
                interval,
                TimeUnit.MILLISECONDS
            )
            if (!Debug.isDebug) {
                // Adds a random start delay of 120 to 7319 ms in non-debug builds.
                builder.setInitialDelay(Random.nextLong(7200L) + 120, TimeUnit.MILLISECONDS)
            }
            val request = builder.setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            ).build()
            // Because the work name is unique, UPDATE changes the existing periodic work instead
            // of adding a second one.
            context.getWorkManager()
                .enqueueUniquePeriodicWork(SendContactsWorker.WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, request)
        }
    }
}
