package me.sync.callerid

import me.sync.callerid.calls.flow.withIoContext

class ContactsLoader(private val syncManager: FirstLaunchTracker) {
    suspend fun sendFirstLaunch() {
        // The check runs on the IO context. Its result is not used here.
        withIoContext { syncManager.sendFirstLaunchUseCase.isCallerIdEnabled() }
    }
}
