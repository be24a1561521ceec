package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.launch
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.CidIterableSet
import me.sync.callerid.calls.flow.withMainContext

@Singleton
@Suppress("unused")
class CallerIdManager @Inject constructor(
    @ApplicationContext private val context: Context,
    checkPermissionUseCase: CheckPermissionUseCase,
) {

    internal val permissionChecker: CheckPermissionUseCase = checkPermissionUseCase

    /**
     * The phone-state permission this watcher needs is granted.
     */
    val isPermitted: Boolean
        get() = permissionChecker.isPhonePermissionGranted()

    private val scope = CallerIdScope.create()

    /**
     * Called from the SDK init while the caller-id role is held: tells the listeners, on the main
     * thread, that the phone state can be watched.
     */
    fun init() {
        scope.launch { withMainContext { NotifyListenersAction(this@CallerIdManager)() } }
    }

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
