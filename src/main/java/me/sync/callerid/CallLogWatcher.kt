/*
 * Singleton that holds a CallerIdScope and a lazily created state from SharedCallsFlowProvider,
 * which is given this watcher.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.flow.CallerIdScope

@Singleton
internal class CallLogWatcher @Inject constructor(
    @ApplicationContext
    internal val context: Context,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    private val callLogRepository: SdkMarker,
) {
    internal val scope: CallerIdScope = CallerIdScope.create()
    /**
     * The provider object is built right away, but its initializer runs only on the first read of
     * value.
     */
    private val lazyState = lazy(
        SharedCallsFlowProvider(this),
    )

    /**
     * Called from the SDK init: starts watching the call log.
     */
    fun init() {
        // The first read runs the initializer. Later calls return the cached value and do not run
        // it again.
        lazyState.value
    }
}
