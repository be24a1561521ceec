/*
 * Watches phone call state while the call service runs, and shuts that service down once the check
 * says to close it. onCreate starts a collector that copies call states from CallStateMonitor into
 * stateFlow, plus a check that re-reads the latest state every five seconds. When the check
 * decides to close, it hides both overlays, closes the bound service, clears the bound delegate
 * and shuts down, which unbinds both and resets the state to IDLE. The bound service and delegate
 * come in through the set methods.
 */
package me.sync.callerid

import android.content.Context
import android.telephony.TelephonyManager
import com.hoc081098.flowext.repeat
import com.hoc081098.flowext.timer
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.asFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.sim.SimCardManager

@Singleton
class CallStateServiceWatcher @Inject constructor(
    @ApplicationContext private val context: Context,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    private val simCardManager: SimCardManager,
    private val notificationListenerServiceDelegate: NotificationDelegate,
    private val incomingCallController: ConfigurableMarker,
    private val outgoingCallController: OutgoingCallController,
) : CidServiceController {

    private val scope: ReusableCallerIdScope = ReusableCallerIdScope.create()
    private val stateFlow = MutableStateFlow(CallStateChange.IDLE)

    private var boundService: ServiceInstance? = null
    private var boundDelegate: CallStateDelegate? = null
    private var phoneStateJob: Job? = null

    object WatcherLog {
        fun log(message: String) {
            Debug.Log.v("CallStateServiceWatcher", message)
        }
    }

    /**
     * Shares the instance lock with the periodic check, setCallActionHandler and reset.
     */
    @Synchronized
    override fun onCreate() {
        WatcherLog.log("onCreate")

        startMonitoring()
    }

    @Synchronized
    override fun onDestroy() {
        WatcherLog.log("onDestroy")

        shutdown()
    }

    @Synchronized
    private fun startMonitoring() {
        WatcherLog.log("init")

        listenPhoneState()

        // combine emits on a state change and again on each repeated five-second timer tick, so
        // the check runs even when the state stays the same.
        stateFlow
            .combine(
                timer(0, 5.seconds)
                    .repeat()
            ) { state, _ -> state }
            .doOnNext { state ->
                synchronized(this@CallStateServiceWatcher) {
                    WatcherLog.log("checkServiceState: $state")

                    fun needCloseService(state: CallStateChange): Boolean {
                        // True when the call is idle while BaseCallService reports running, or
                        // whenever the notification listener is connected, whatever the call
                        // state.
                        return state.state == TelephonyManager.CALL_STATE_IDLE &&
                                BaseCallService.isRunning
                                || notificationListenerServiceDelegate.isListenerConnected()
                    }

                    if (needCloseService(state)) {
                        WatcherLog.log("checkServiceState -> closeService")

                        incomingCallController.hide()
                        outgoingCallController.hide()

                        boundService?.closeService()
                        boundDelegate?.clear()

                        shutdown()
                    }
                }
            }
            .launchIn(scope)
    }

    @Synchronized
    private fun listenPhoneState() {
        WatcherLog.log("listenPhoneState")

        // Without the phone state permission no monitor starts and stateFlow stays at IDLE.
        if (!checkPermissionUseCase.isPhoneStatePermissionGranted()) {
            WatcherLog.log("listenPhoneState -> cancel")
            return
        }

        val monitor = CallStateMonitor(context, simCardManager)

        // Cancels a previous monitor collector so two never write into stateFlow.
        phoneStateJob?.cancel()
        phoneStateJob = monitor.asFlow()
            .doOnNext { state -> stateFlow.update { state } }
            .launchIn(scope)
    }

    @Synchronized
    private fun shutdown() {
        WatcherLog.log("shutdown")

        reset()
        scope.clear()

        // Makes the next onCreate start from IDLE rather than from the last seen state.
        stateFlow.update { CallStateChange.IDLE }

        phoneStateJob = null
    }

    override fun setCallStateHandler(delegate: CallStateDelegate) {
        WatcherLog.log("bind: $delegate")
        this.boundDelegate = delegate
    }

    @Synchronized
    override fun setCallActionHandler(service: ServiceInstance) {
        WatcherLog.log("bind: $service")
        boundService = service
    }

    @Synchronized
    override fun reset() {
        WatcherLog.log("unbind")
        boundService = null
        boundDelegate = null
    }
}
