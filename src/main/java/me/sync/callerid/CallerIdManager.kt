package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.CidIterableSet

@Singleton
@Suppress("unused")
class CallerIdManager @Inject constructor(
    @ApplicationContext private val context: Context,
    checkPermissionUseCase: CheckPermissionUseCase,
) {

    private val permissionChecker: PermissionChecker = checkPermissionUseCase

    private val scope = CallerIdScope.create()

    /**
     * Listeners internal container
     */
    private val listeners = CidIterableSet<CallerIdListener>()

    /**
     * Events provider
     */
    interface CallerIdListener {
        fun onStateChanged()
    }
}
