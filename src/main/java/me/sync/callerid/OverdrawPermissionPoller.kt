/*
 * Polls the draw-on-top permission and stops once it is granted.
 */
package me.sync.callerid

import com.hoc081098.flowext.flowFromSuspend
import com.hoc081098.flowext.interval
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.lastOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.doOnNext

internal class OverdrawPermissionPoller(
    private val interval: Long,
    private val viewModel: DrawOnTopPermissionDelegate
) {
    // Polls the permission until it is granted; emits the last polled value
    fun start(): Flow<Boolean?> = flowFromSuspend {
        // The first tick fires with no delay, then one tick per interval.
        interval(0L, interval)
            .map { viewModel.isOverlayPermissionGranted() }
            .distinctUntilChanged()
            .doOnNext { isOverdrawPermissionGranted ->
                Debug.Log.d(
                    "DrawOnTopPermissionDelegate",
                    "interval: isOverdrawPermissionGranted : $isOverdrawPermissionGranted"
                )
                // Each changed value, including the final true, is written here before takeWhile
                // drops it.
                viewModel.permissionGrantedFlow.value = isOverdrawPermissionGranted
            }.takeWhile(predicate = { isOverdrawPermissionGranted ->
                !isOverdrawPermissionGranted
            })
            .lastOrNull()
    }
}
