/*
 * Acts as the call-state service. On creation it injects its members through the SDK injector,
 * sets the running flag and starts the watcher. On destruction it clears the flag and stops the
 * watcher. Each phone-state update is published to the shared store as a pair of the current state
 * and the last number.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.sim.SimCardManager

class BaseCallService @Inject constructor(
    @ApplicationContext context: Context,
    val manager: Marker,
    mySimCardManager: SimCardManager,
    internal val phoneCallState: CallStateStore,
    checkPermissionUseCase: CheckPermissionUseCase,
    private val callStateServiceWatcher: CidServiceController,
) : CallScreenHelper(context, phoneCallState, checkPermissionUseCase), CallStateDelegate {

    companion object {
        /**
         * Volatile, so other threads checking whether the service runs see a change from the
         * service's thread at once.
         */
        @Volatile
        var isRunning = false
    }

    val simCardManager2 = mySimCardManager

    override fun onCreate() {
        // Injection happens before the base onCreate, so the members are set before the base class
        // starts.
        CallerIdSdkApi.injectorAdapter.injector.inject(this)
        isRunning = true
        Debug.Log.v("CallStateService", "onCreate")
        super.onCreate()
        callStateServiceWatcher.onCreate()
    }

    /**
     * Drops the state of the call in progress, so the next call starts from scratch.
     */
    override fun clear() {
        manager.clear()
    }

    override fun onCreate(service: ServiceInstance) {
        // Runs the same startup as the plain onCreate, then gives the watcher this service
        // instance for call actions.
        onCreate()
        callStateServiceWatcher.setCallActionHandler(service)
    }

    override fun onDestroy() {
        isRunning = false
        Debug.Log.v("CallStateService", "onDestroy")
        super.onDestroy()
        callStateServiceWatcher.onDestroy()
    }

    override fun updateCallState() {
        Debug.Log.v("CallStateService", "onPhoneStateChanged: $phoneState :: $lastPhoneNumber")
        phoneCallState.mainState.value = PhoneStateWithNumber(phoneState, lastPhoneNumber)
    }
}
