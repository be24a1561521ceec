/*
 * Handles turning a toggle in the after-call screen on or off. Turning it off clears the blocked
 * flag. Any running update job is cancelled, and a new job is launched to refresh call info with
 * the value from this call.
 */
package me.sync.callerid

import kotlinx.coroutines.launch

internal class ToggleJobLambda(
    val owner: AfterCallParams
) {
    var enabled = false
        private set

    suspend operator fun invoke(value: Boolean) {
        this.enabled = value
        // The value is captured here so that the launched coroutine uses it even if enabled
        // changes before the coroutine runs.
        val isEnabled = enabled

        if (!enabled) {
            owner.args.isBlocked = false
        }

        // Cancelling the previous job first means only the latest toggle's update finishes.
        owner.job?.cancel()

        owner.job = owner.trackJob(
            owner.scope.launch {
                updateCallInfo(owner, isEnabled)
            }
        )
    }
}
