package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector

class ActivityPermissionCollector(
    private val collector: FlowCollector<Result2>,
    private val requester: SilentLoginUseCase,
    private val forceRequest: Boolean,
    private val callback: Function1<Result2?, Unit?>
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // The activity is looked up on every emission, so each attempt uses the current one.
        val activity = getValidActivity(requester)
        val result = silentLogin(requester, forceRequest, callback, activity)
        collector.emit(result)
    }
}
