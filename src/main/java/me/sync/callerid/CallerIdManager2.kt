package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.flow.CallerIdScope

@Singleton
internal class CallerIdManager2 @Inject constructor(
    @ApplicationContext
    private val context: Context,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    private val callLogRepository: SdkMarker,
) {
    private val scope: CallerIdScope = CallerIdScope.create()
    /**
     * The provider runs only on the first value access. The default synchronized lazy runs it at
     * most once.
     */
    private val lazyState = lazy(
        SharedCallsFlowProvider(this),
    )
}
