/*
 * Turns each Unit emitted upstream into one silent login attempt, made with the activity the
 * requester reports as valid, and forwards the result downstream.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

class ActivityPermissionCollector(
    private val collector: FlowCollector<SilentLoginResult>,
    private val requester: SilentLoginUseCase,
    private val forceRequest: Boolean,
    private val callback: (FlowItem) -> Unit
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val activity = requester.getValidActivity()
        val result = requester.silentLogin(forceRequest, callback, activity)
        collector.emit(result)
    }
}
