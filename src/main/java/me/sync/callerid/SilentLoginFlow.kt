/*
 * Cold flow that does nothing until collected, then turns each Unit from upstream into one silent
 * login result through ActivityPermissionCollector.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SilentLoginFlow(
    private val upstream: Flow<Unit>,
    private val requester: SilentLoginUseCase,
    private val forceRequest: Boolean,
    private val callback: (FlowItem) -> Unit
) : Flow<SilentLoginResult> {
    override suspend fun collect(collector: FlowCollector<SilentLoginResult>) {
        upstream.collect(ActivityPermissionCollector(collector, requester, forceRequest, callback))
    }
}
