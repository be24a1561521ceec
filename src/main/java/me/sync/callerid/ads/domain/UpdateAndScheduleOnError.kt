/*
 * Fetches ad units once right away. Only when the Failure holds an exception does it schedule
 * UpdateAdUnitsWorker to retry on a connected network, so success and code-only failures schedule
 * nothing.
 */
package me.sync.callerid.ads.domain

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext

internal class UpdateAndScheduleOnError(private val manager: CallerIdAdsManager) {
    suspend operator fun invoke() {
        val result = withIoContext { manager.configUseCase.fetchAdUnits() }
        (result as? UpdateResult.Failure)?.error?.let {
            Debug.Log.w("AdUnitsManager", "updateUnits error: $it -> schedule worker")
            UpdateAdUnitsWorker.Scheduler.schedule(manager.context)
        }
    }
}
