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

    private val permissionChecker: CheckPermissionUseCase = checkPermissionUseCase

    /**
     * The phone-state permission this watcher needs is granted.
     */
    val isPermitted: Boolean
        get() = permissionChecker.isPhonePermissionGranted()

    private val scope = CallerIdScope.create()

    /**
     * Listeners internal container
     */
    internal val listeners = CidIterableSet<CallerIdListener>()

    /**
     * Events provider
     */
    interface CallerIdListener {
        fun onStateChanged()
    }
}
