/*
 * Reduces each PermissionState to one Boolean, true only when post-notification and answer-calls
 * are both granted.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanCombineCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<PermissionState> {

    override suspend fun emit(value: PermissionState) {
        collector.emit(value.isPostNotificationGranted && value.isAnswerCallsGranted)
    }
}
