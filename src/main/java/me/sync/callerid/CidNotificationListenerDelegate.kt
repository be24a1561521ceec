/*
 * Turns call notifications seen by a notification listener into caller-ID calls, block attempts
 * and call ends. onNotificationPosted and onNotificationRemoved filter notifications with
 * isNotificationIgnored and publish clones onto postedEvents and removedEvents. init wires
 * pipelines that parse and batch these and drive onCall or onCallFinished, which start or emulate
 * the call-state service and tell callListener. Call state reaches callStateFlow from a
 * CallStateMonitor, only while the call-screening role is held, and SDK call events go to
 * callEventHandler. onListenerConnected stores the service and calls init, while
 * onListenerDisconnected and onDestroy call shutdown, which clears callerIdScope, resets state and
 * lets init run again.
 */
package me.sync.callerid

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.service.notification.StatusBarNotification
import android.telephony.TelephonyManager
import androidx.core.app.NotificationCompat
import com.hoc081098.flowext.groupBy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import me.sync.admob.sdk.ActiveCallEvent
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.callerid.calls.common.getDefaultDialerPackage
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.asFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo
import me.sync.callerid.calls.flow.flowOnMain
import me.sync.callerid.calls.flow.throttleFirst
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.CidNotificationListenerService
import me.sync.callerid.sdk.ICidActiveNotificationProvider
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class CidNotificationListenerDelegate @Inject constructor(
    @ApplicationContext internal val context: Context,
    private val phoneCallState: CallStateStore,
    internal val updateConsentBeforePreloadUseCase: ConsentUpdateUseCase,
    internal val compositeAdLoader: IAdCompositeLoader,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    internal val notificationMapper: NotificationSource,
    private val notificationCallerInfoHelper: NotificationSelector,
    private val simCardManager: SimCardManager,
    private val phoneStateWatcher: CallerIdManager,
    internal val blocker: CidBlocker,
    internal val telephonyHelper: TelephonyHelper,
    private val sdkActiveCallWatcher: SdkActiveCallWatcher,
    private val notificationActionHandler: NotificationActionPerformer,
    private val notificationPermissionWatcher: BooleanEventFlow,
    internal val hideSpamBlockerRepository: StateController,
    internal val disableSpamBlockerRepository: DisableSpamBlockerRepository,
    private val incomingCallController: ConfigurableMarker,
    private val outgoingCallController: OutgoingCallController,
) : NotificationDelegate,
    ICidActiveNotificationProvider,
    CallerIdManager.CallerIdListener {

    /**
     * Shared by onBlockOrProceed and onBlock: starting either cancels whichever of them is still
     * running, so only the latest block decision can act.
     */
    private var blockJob: Job? = null
    private var contactJob: Job? = null
    private var throttledJob: Job? = null
    private var removedJob: Job? = null
    private var statusJob: Job? = null
    /**
     * Non-null only once listenPhoneState has started a monitor; onStateChanged uses null to know
     * it must try again, and shutdown sets it back to null.
     */
    internal var phoneStateMonitor: CallStateMonitor? = null
    private var callStateJob: Job? = null
    /**
     * The init pipelines, the call-state collectors and the block jobs are all launched here, so
     * clearing it in shutdown reaches every one of them.
     */
    private val callerIdScope = ReusableCallerIdScope.create()
    private val activeNotifications = ActiveNotificationsProvider()
    /**
     * Fed with clones of call notifications by onNotificationPosted and onNotificationRemoved;
     * statusJob and contactJob in init consume them.
     */
    internal val postedEvents = SharedEventBus<CidSbnNotification>()
    internal val removedEvents = SharedEventBus<CidSbnNotification>()
    /**
     * Published once per onListenerConnected, after init, to start the sweep in removedJob.
     */
    private val listenerConnectedEvents = SharedEventBus<Unit>()
    /**
     * Latest state from the CallStateMonitor, IDLE at start and after shutdown; its value when a
     * notification is handled is what onCall, onCallFinished and isOutgoingCall receive as the
     * current call state.
     */
    internal val callStateFlow = MutableStateFlow(CallStateChange.IDLE)
    internal val activeStateFlow = MutableStateFlow<CallState>(CallState.Idle)
    /**
     * Published when the call-state service is started or its start is emulated; throttledJob
     * turns it into a consent update followed by destroying the ad loader.
     */
    private val clearEvents = SharedEventBus<Unit>()
    internal val chunkTimeoutMillis = 1_000L
    /**
     * Written by setCallListener and read from pipeline callbacks; readers copy it to a local
     * first so the null check and the call use the same listener.
     */
    @Volatile
    internal var callListener : NotificationCallListener? = null
    internal val tracker = NotificationTracker()
    private val callEventHandler = CallEventHandler(this)
    /**
     * Guards init so its pipelines are wired once; shutdown resets it so the next connection wires
     * them again.
     */
    private val initialized = AtomicBoolean()

    sealed class CallState {
        object Idle : CallState()
        data class Active(val phone: String) : CallState()
    }

    internal fun logV(
        s: String,
    ) {
        // Prefixes the instance hash so log lines from different delegate instances can be told
        // apart.
        Debug.Log.v(TAG, "${hashCode()}: $s")
    }

    private fun logD(
        s: String,
    ) {
        Debug.Log.d(TAG, "${hashCode()}: $s")
    }

    override fun onCreate(service: ServiceInstance) {
        super.onCreate(service)
    }

    @Synchronized
    override fun onCreate() {
        verifyMain()
        logV("onCreate")
    }

    @Synchronized
    fun init() {
        logV("init")

        // getAndSet makes every later call a no-op until shutdown clears the flag, even when two
        // threads race here.
        if (initialized.getAndSet(true)) {
            logV("init -> cancel")
            return
        }

        // Registering lets onStateChanged retry listenPhoneState later if it returns early now.
        phoneStateWatcher.listeners.add(this)
        listenPhoneState()
        listenCallStateByNotifications()
        listenCidCallState()

        // Matching either the manufacturer or the brand, case-insensitively, adds the extra
        // batching step below.
        val isSamsung = Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                Build.BRAND.equals("Samsung", ignoreCase = true)

        logV("isSamsung :$isSamsung")

        statusJob?.cancel()
        // Consecutive equal events are dropped, each notification is parsed and kept only with a
        // number, batched with chunkedTimeout(5, CHUNK_TIMEOUT), and NotificationCallerInfoFlow
        // picks from each batch with notificationCallerInfoHelper; repeats and empty numbers are
        // dropped, then results are grouped by groupKey. flatMapLatest follows only the newest
        // group, so once a notification from a new group arrives, later updates of the earlier
        // group no longer reach onCall, which runs on main with callStateFlow's value at that
        // moment.
        statusJob = postedEvents
            .events
            .distinctUntilChanged() // Дедупликация по значению
            .mapNotNull { event ->
                val info = notificationMapper.parseNotification(event)
                // Pairs each parsed info with its notification; the filter below drops every
                // notification whose number could not be parsed.
                event.sbn to info
            }
            .filter { pair -> pair.second.phone != null }
            .let { source ->
                if (isSamsung)
                    // On isSamsung devices posts are first batched with chunkedTimeout(2,
                    // SAMSUNG_CHUNK_TIMEOUT) and only the last of each batch goes on, so a quick
                    // repost wins over the one before it.
                    source
                        .chunkedTimeout(2, SAMSUNG_CHUNK_TIMEOUT)
                        .map { chunk -> chunk.last() }
                        .doOnNext { Debug.Log.v(TAG, "samsung chunk: $it") }
                else source
            }
            .chunkedTimeout(5, CHUNK_TIMEOUT) // собираем пачку
            .map { chunk -> chunk.map { pair -> pair.second } }
            .let { chunks -> NotificationCallerInfoFlow(chunks, notificationCallerInfoHelper) } // пробуем найти основное
            .doOnNext { Debug.Log.v(TAG, "chunk: $it") }
            .distinctUntilChanged()
            .filter { !it.phone.isNullOrEmpty() }
            .flowOnIo()
            .groupBy { it.sbn.groupKey }
            .flatMapLatest { flow ->
                flow.doOnNext { info -> onCall(info, callStateFlow.value) }
            }
            .flowOnMain()
            .launchIn(callerIdScope)

        contactJob?.cancel()
        // Each removed call notification is parsed and kept only if resolveNumber finds a number
        // in it or in the tracker; after dropping a repeat of the previous one, it sets
        // activeStateFlow to Idle and goes to onCallFinished with the current callStateFlow value.
        contactJob = removedEvents
            .events
            .distinctUntilChanged()
            .map { event -> notificationMapper.parseNotification(event) }
            .filter { info -> resolveNumber(info) != null }
            .flowOnIo()
            .onEach { info ->
                logV("nearest event relativePostedCall :: ${info.sbn.id}")
            }
            .doOnNext { info -> Debug.Log.v(TAG, "onNotificationRemoved: ${info.sbn.key}") }
            .distinctUntilChanged()
            .doOnNext { activeStateFlow.value = CallState.Idle }
            .flowOnMain()
            .doOnNext { info -> onCallFinished(info, callStateFlow.value) }
            .launchIn(callerIdScope)

        throttledJob?.cancel()
        // throttleFirst lets through at most one clearEvents publication per second; flatMapConcat
        // waits for each consent update flow in turn, and every value it emits destroys the
        // composite ad loader on main.
        throttledJob = clearEvents
            .events
            .throttleFirst(1, TimeUnit.SECONDS)
            .flatMapConcat {
                updateConsentBeforePreloadUseCase.updateContent()
            }
            .doOnNext {
                Debug.Log.v("$TAG:preload", "onPostClear TEST")
            }
            .doOnNext {
                compositeAdLoader.destroy()
            }
            .flowOnMain()
            .launchIn(callerIdScope)

        removedJob?.cancel()
        // On each connection the active notifications are read on IO, ignored ones dropped, and
        // the rest fed to onNotificationRemoved, so call notifications still showing are treated
        // as removed; a connection within 30 seconds of a handled one is dropped by throttleFirst.
        removedJob = listenerConnectedEvents
            .events
            .map { activeNotifications.getActiveNotificationsList() }
            .flowOnIo()
            .map { sbns -> sbns.filterNot(::isNotificationIgnored) }
            .throttleFirst(30L, TimeUnit.SECONDS)
            .flowOnMain()
            .doOnNext { sbns -> sbns.forEach(::onNotificationRemoved) }
            .launchIn(callerIdScope)
    }

    /**
     * Same source that findDialerNotification and the connection sweep in init read.
     */
    override fun getActiveNotificationsList(): List<StatusBarNotification> {
        return activeNotifications.getActiveNotificationsList()
    }

    @Synchronized
    fun isReadyForBlocking(): Boolean {
        // Ready only while a listener service is connected and no call notification with an
        // unknown number is showing.
        return isListenerConnected() && !hasDialerNotification()
    }

    fun findDialerNotification(): StatusBarNotification? {
        // Returns the first active call notification, past isNotificationIgnored, whose number is
        // unknown: not parsed from it, not on the notification the tracker stored for it, and not
        // on any tracked notification related to it; null when every one has a number or none is
        // active.
        return activeNotifications.getActiveNotificationsList().asSequence()
            .filterNot(::isNotificationIgnored)
            .distinct()
            .filterNot { sbn ->
                val phone = notificationMapper.parseNotification(CidSbnNotification(sbn)).phone
                    ?: tracker.getNotification(sbn)?.phone
                    ?: tracker.getNotificationsFor(sbn)?.firstNotNullOfOrNull { it.phone }
                phone != null
            }
            .distinct()
            .firstOrNull()
    }

    @Synchronized
    fun hasDialerNotification(): Boolean {
        return findDialerNotification() != null
    }

    @Synchronized
    override fun isListenerConnected(): Boolean {
        // Reads the companion's connectedService, so every instance of this class gives the same
        // answer.
        return connectedService != null
    }

    @Synchronized
    override fun onListenerConnected(service: CidNotificationListenerService) {
        verifyMain()
        logV("onListenerConnected")
        // The shared flag, service and holder are set before init, so the pipelines it starts
        // already see a connected listener.
        ListenerFlag.setEnabled(true)
        connectedService = service
        NotificationListenerHolder.instance = service
        notificationPermissionWatcher.events.tryEmit(true)
        init()

        // Published only after init, so removedJob is already collecting when the sweep of
        // still-active notifications is requested.
        listenerConnectedEvents.publish(Unit)
    }

    @Synchronized
    fun listenCallStateByNotifications() {
        logV("listenCallStateByNotifications")
        if (checkPermissionUseCase.isCallScreeningRoleHeld()) {
            logV("listenCallStateByNotifications -> cancel")
            return
        }
    }

    @Synchronized
    fun listenCidCallState() {
        logV("listenCidCallState")

        // The launched job is not kept in a field, so it can only be stopped through
        // callerIdScope.
        sdkActiveCallWatcher
            .events
            .doOnNext { callType ->
                logV("sdkCallStateWatcher: callType:$callType")
                // A call event makes the call active with its number, a finished call goes back to
                // Idle and, unless the listener reports finished calls itself, is reported to it.
                callEventHandler(callType)
            }
            .flowOnIo()
            .launchIn(callerIdScope)
    }

    @Synchronized
    override fun onStateChanged() {
        logV("onPhoneGranted")
        // listenPhoneState leaves phoneStateMonitor null when the role is missing, so each state
        // change retries it until a monitor exists.
        if (phoneStateMonitor == null) {
            listenPhoneState()
        }
    }


    @Synchronized
    fun listenPhoneState() {
        logV("listenPhoneState")
        // Without the call-screening role no monitor is made and callStateFlow keeps its current
        // value.
        if (!checkPermissionUseCase.isCallScreeningRoleHeld()) {
            logV("listenPhoneState -> cancel")
            return
        }
        logCallStateListening()

        val monitor = CallStateMonitor(context, simCardManager)

        callStateJob?.cancel()
        // Every state the monitor reports overwrites callStateFlow; the previous collector is
        // cancelled first so only one monitor writes it.
        callStateJob = monitor.asFlow()
            .doOnNext { callState ->
                logV(
                    "listenPhoneState: currentCallState=${callStateFlow.value}" +
                    " :: newCallState=$callState"
                )
                callStateFlow.value = callState
            }
            .launchIn(callerIdScope)
        // Stored after the collector is launched; being non-null stops onStateChanged from
        // creating another.
        phoneStateMonitor = monitor
    }

    @Synchronized
    fun shutdown() {
        logV("shuwdown")
        // Clears every pipeline and block job with the scope, resets both state flows to idle,
        // unregisters from phoneStateWatcher, and resets initialized, phoneStateMonitor and the
        // tracker so the next init and onStateChanged start afresh.
        callerIdScope.clear()
        callStateFlow.update { CallStateChange.IDLE }
        activeStateFlow.update { CallState.Idle }
        phoneStateWatcher.listeners.remove(this)
        initialized.set(false)
        phoneStateMonitor = null
        tracker.clearAll()
    }

    @Synchronized
    fun logCallStateListening() {
        logV("listenCallStateByNotifications")
    }

    @Synchronized
    override fun onDestroy() {
        verifyMain()
        callerIdScope.clear()
        ListenerFlag.setEnabled(false)
        shutdown()
    }

    @Synchronized
    override fun onListenerDisconnected() {
        verifyMain()
        // Clears the shared service and holder first, so isListenerConnected and
        // isReadyForBlocking return false before shutdown runs.
        connectedService = null
        NotificationListenerHolder.instance = null
        logV("onListenerDisconnected")
        ListenerFlag.setEnabled(false)
        notificationPermissionWatcher.events.tryEmit(false)
        shutdown()
    }

    internal fun isNotificationIgnored(sbn: StatusBarNotification): Boolean {
        // Each check returns true on failure, in order: a notification exists, FLAG_ONGOING_EVENT
        // is set, priority is at least PRIORITY_DEFAULT, the package is not in samsungPackages,
        // the category is missing or a call category, and the dialer matcher accepts it. Example:
        // an ongoing notification at PRIORITY_LOW (-1) is ignored at the priority check.
        val notification = sbn.notification
            ?: return true

        // exclude non ongoing notifications
        if (notification.flags and Notification.FLAG_ONGOING_EVENT != Notification.FLAG_ONGOING_EVENT) {
            logV("Notification is not ongoing")
            return true
        }

        // exclude low priority notifications
        if (notification.priority < Notification.PRIORITY_DEFAULT) {
            logV("Notification has too low priority")
            return true
        }

        if (sbn.packageName in samsungPackages) {
            logV("Voip notification")
            return true
        }

        // exclude non calling notifications
        val category = NotificationCompat.getCategory(notification)
        // A notification with no category passes; only a set category other than CATEGORY_CALL or
        // "PRIORITY_CATEGORY_CALLS" excludes it.
        if (category != null && category != Notification.CATEGORY_CALL && category != "PRIORITY_CATEGORY_CALLS") {
            logV("Category is not valid: $category")
            return true
        }

        if (!NotificationSource.DialerNotificationMatcher.isDialerNotification(context, sbn)) {
            logV("Not a dialer notification")
            return true
        }

        return false
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        // While the disable setting is on, nothing is published and neither pipeline sees the
        // notification.
        if (disableSpamBlockerRepository.isEnabled()) {
            logV("onNotificationPosted: spam blocker disabled")
            return
        }
        if (isNotificationIgnored(sbn)) {
            return
        }

        logV("onNotificationPosted sbn: ${sbn.id} :: ${sbn.groupKey} :: ${sbn.key}")
        logV("onNotificationPosted: ${sbn.packageName} :: ${ObjectDumper.toString(sbn)}")
        // Publishes a clone, so the pipelines keep their own copy of the notification as it was
        // posted.
        postedEvents.publish(CidSbnNotification(sbn.clone()))
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        if (disableSpamBlockerRepository.isEnabled()) {
            logV("onNotificationRemoved: spam blocker disabled")
            return
        }
        if (isNotificationIgnored(sbn)) {
            return
        }

        logV("onNotificationRemoved sbn: ${sbn.id} :: ${sbn.groupKey} :: ${sbn.key}")
        logV("onNotificationRemoved: ${sbn.packageName} :: ${ObjectDumper.toString(sbn)}")
        removedEvents.publish(CidSbnNotification(sbn.clone()))
    }

    fun resolveNumber(
        info: CallNotificationInfo
    ): String? {
        // Falls back in order: the parsed number, the number on the notification the tracker holds
        // for the same sbn (read under the tracker's lock), then the first number in the tracker's
        // history for this info; null if none has one.
        return info.phone
            ?: synchronized(tracker) { tracker.getNotification(info.sbn) }?.phone
            ?: tracker.getHistory(info)?.firstNotNullOfOrNull { it.phone }
    }

    /**
     * The blocker's answer for a call notification's number, asked the way onBlockOrProceed asks
     * it; a missing number goes in empty, as a private number.
     */
    internal suspend fun shouldBeBlocked(number: String?): Boolean =
        blocker.shouldBlock(number.orEmpty(), false)

    fun isOutgoingCall(
        sbnInfo: CallNotificationInfo,
        currentCallState: CallStateChange?
    ): Boolean {
        // A null call state counts as not ringing.
        val isRinging = currentCallState?.state == TelephonyManager.CALL_STATE_RINGING
        val hasNoCallerIdControl =
            !sbnInfo.hasAnswerIntent &&
                    !sbnInfo.hasAnswerAction &&
                    !sbnInfo.hasRejectAction

        // Outgoing needs no answer intent, answer action or reject action, no ringing while the
        // role is held, and no incoming mark from the remote views. Example: no such controls in
        // CALL_STATE_OFFHOOK gives true; the same notification in CALL_STATE_RINGING with the role
        // held gives false.
        val isOutgoing =
            hasNoCallerIdControl &&
                    !(isRinging && checkPermissionUseCase.isCallScreeningRoleHeld()) &&
                    !tracker.isIncomingByRemoteViews(sbnInfo)


        logV("isOutgoingCall: $isOutgoing")
        logV("isOutgoingCall: currentCallState: $currentCallState :: ${currentCallState?.let { ObjectDumper.callStateToString(it.state) }}")
        return isOutgoing
    }

    @Synchronized
    fun startService(
        number: String?,
        outgoing: Boolean,
    ) {
        verifyMain()
        val packageManager = context.packageManager

        // Stops unless CidCallStateService resolves to an installed service.
        val cidCallStateServiceInfos = packageManager.queryIntentServices(
            Intent(context, CidCallStateService::class.java),
            PackageManager.MATCH_DEFAULT_ONLY
        )
        if (cidCallStateServiceInfos.isEmpty()) {
            logD("notificationListenerService::startService::not available")
            return
        }

        // Goes on only when the call-screening role is missing and the call log is either not
        // permitted or permitted in limited mode.
        if (checkPermissionUseCase.isCallScreeningRoleHeld() ||
            (checkPermissionUseCase.isCallLogPermitted() && !checkPermissionUseCase.isLimitedMode())) {
            logD("notificationListenerService::startService::canceled")
            return
        }

        logV("notificationListenerService::startService::$number")

        // Stored before the hidden and disabled checks, so the number is recorded even when those
        // stop the start.
        phoneCallState.phoneFromNotificationListenerService = number

        if (hideSpamBlockerRepository.isSpamBlockerHidden()) {
            logD("notificationListenerService::startService::spam blocker hidden")
            return
        }
        if (disableSpamBlockerRepository.isEnabled()) {
            logD("notificationListenerService::startService::spam blocker disabled")
            return
        }
        // A successful start publishes clearEvents, which leads through throttledJob to a consent
        // update and then destroying the ad loader; a failed one destroys the ad loader at once.
        PhoneNumberHelper.startService(
            context = context,
            phone = number,
            isOutgoing = outgoing,
            isCallerIdEnabled = null,
            onStartService = {
                clearEvents.publish(Unit)
            }, onFailed = {
                compositeAdLoader.destroy()
            },
        )
    }

    @Synchronized
    fun emulateStartService(
        number: String?,
        outgoing: Boolean,
    ) {
        verifyMain()
        // Same gates as startService apart from the service lookup, but the number is stored only
        // after the hidden and disabled checks pass, and no service is started: only
        // PhoneNumberHelper.currentState and the same success or failure callbacks are applied.
        if (checkPermissionUseCase.isCallScreeningRoleHeld() ||
            (checkPermissionUseCase.isCallLogPermitted() && !checkPermissionUseCase.isLimitedMode())) {
            logD("notificationListenerService::emulateStartService::canceled")
            return
        }

        if (hideSpamBlockerRepository.isSpamBlockerHidden()) {
            logD("notificationListenerService::startService::spam blocker hidden")
            return
        }
        if (disableSpamBlockerRepository.isEnabled()) {
            logD("notificationListenerService::startService::spam blocker disabled")
            return
        }

        logV("notificationListenerService::emulateStartService::$number")

        phoneCallState.phoneFromNotificationListenerService = number

        val onStartService = {
            clearEvents.publish(Unit)
        }
        val onFailed = {
            compositeAdLoader.destroy()
        }

        Debug.Log.v("CidCallStateReceiver", "emulateServiceStart")
        // USSD codes such as *123# do not start a call
        if (number != null && !Regex("(?:\\*\\d+)+#").matches(number)) {
            Debug.Log.v("CidCallStateReceiver", "startForegroundService")
            onStartService()
            PhoneNumberHelper.currentState =
                if (outgoing) PhoneNumberHelper.CallState.OUTGOING_CALL else PhoneNumberHelper.CallState.INCOMING_CALL
            return
        }
        PhoneNumberHelper.currentState = PhoneNumberHelper.CallState.IDLE
        Debug.Log.d("CidCallStateReceiver", "startService: skip")
        onFailed()
    }

    @Synchronized
    fun onBlockOrProceed(info: CallNotificationInfo, currentCallState: CallStateChange?) {
        logV("onBlockOrProceed : ${info.phone} :: $currentCallState")
        blockJob?.cancel()
        blockJob = callerIdScope.launch {
            // Marking the info blocked before the blocker answers makes a later onBlock for it
            // return early. A missing number goes in empty; the first callback runs EndCallAction
            // for this info and the other two both go to onCall with the call state passed in
            // here.
            tracker.setBlocked(info)
            val result = blocker.block(
                info.phone.orEmpty(),
                false,
                {
                    EndCallAction(this@CidNotificationListenerDelegate, info)()
                },
                {
                    onCall(info, currentCallState)
                },
                {
                    onCall(info, currentCallState)
                },
            )
            logV("onBlockOrProceed: isBlocked:$result")
        }
    }

    @Synchronized
    fun onCall(
        info: CallNotificationInfo,
        currentCallState: CallStateChange?
    ) {
        logV("onCall : ${info.phone} :: ${info.sbn.key}")
        // A notification without a parsed number is dropped; resolveNumber's tracker fallbacks are
        // not used here.
        val phone = info.phone ?: return
        // Stored before either start path, so phoneCallState has the number even when startService
        // returns early.
        phoneCallState.phoneFromNotificationListenerService = phone

        val outgoing = isOutgoingCall(info, currentCallState)

        val listener = callListener
        // When the spam blocker is visible and not disabled and onNotificationCall returns true,
        // only the emulated start runs; otherwise, with no listener too, startService is tried.
        if (!hideSpamBlockerRepository.isSpamBlockerHidden() &&
            !disableSpamBlockerRepository.isEnabled() &&
            listener != null &&
            listener.onNotificationCall(phone, tracker.findIcon(info), outgoing)
        ) {
            emulateStartService(phone, isOutgoingCall(info, currentCallState))
        } else {
            startService(phone, isOutgoingCall(info, currentCallState))
        }

        // Looked up only for the log line below.
        val dialerPackage = getDefaultDialerPackage(context)
        logV(
            "onCall :: $dialerPackage : ${(dialerPackage == info.sbn.packageName)} : ${info.sbn.packageName} :: ${ObjectDumper.toString(info)}"
        )
    }

    @Synchronized
    fun onBlock(
        info: CallNotificationInfo,
        currentCallState: CallStateChange?,
        callback: () -> Unit
    ) {
        logV("onBlock : ${info.phone} :: $currentCallState")
        // A call already marked blocked, or one the tracker does not consider clearable, is not
        // ended again.
        if (tracker.isBlocked(info)) {
            logV("onBlock: skip")
            return
        }
        if (!tracker.isClearable(info)) {
            logV("onBlock: NotificationWasBlockedInsideCall: skip")
            return
        }
        blockJob?.cancel()
        blockJob = callerIdScope.launch {
            // callback runs only if endCall ended the call through the hang-up intent or one of
            // the two notification actions.
            val allowBlocking = endCall(info)

            logV("onBlock: allowBlocking:$allowBlocking")

            if (allowBlocking) {
                callback()
            }
        }
    }

    @Synchronized
    fun onCallUpdated(
        info: CallNotificationInfo,
        currentCallState: CallStateChange?,
        justTransitionedToIncoming: Boolean
    ) {
        logV("onCallUpdated : ${info.phone} :: ${info.sbn.key}")
        val phone = info.phone ?: return

        val isIncomingByRemoteViews = tracker.isIncomingByRemoteViews(info)
        logV("onCallUpdated : isIncomingByRemoteViews = $isIncomingByRemoteViews")

        // Ending happens only on the update that just made the call incoming and only when the
        // remote views show it incoming; after a successful end both call controllers are hidden.
        if (justTransitionedToIncoming && isIncomingByRemoteViews) {
            logV("onCallUpdated : onBlock")
            onBlock(info, currentCallState) {
                logV("hideActiveCall ")
                incomingCallController.hide()
                outgoingCallController.hide()
            }
        }

        // The remote views override isOutgoingCall, so a call they show as incoming is never
        // reported as outgoing.
        val outgoing = isOutgoingCall(info, currentCallState) && !isIncomingByRemoteViews

        val type = if (outgoing) CallType.Outgoing else CallType.Incoming

        // Only corrects a controller showing the other type: an active outgoing one switches to
        // Incoming, otherwise an active incoming one switches to Outgoing; with neither active
        // nothing changes.
        fun changeActiveCallTypeIfNeed(newType: CallType) {
            logV("changeActiveCallTypeIfNeed: $newType")

            if (outgoingCallController.isActive() && newType == CallType.Incoming) {
                outgoingCallController.changeActiveCallType(CallType.Incoming)
                return
            }
            if (incomingCallController.isActive() && newType == CallType.Outgoing) {
                incomingCallController.changeActiveCallType(CallType.Outgoing)
            }
        }

        changeActiveCallTypeIfNeed(type)

        // The listener hears the update, with the tracker's icon, only when the spam blocker is
        // neither hidden nor disabled.
        if (hideSpamBlockerRepository.isSpamBlockerHidden()) {

        } else {
            if (disableSpamBlockerRepository.isEnabled()) {

            } else {
                callListener?.onNotificationCallUpdated(phone, tracker.findIcon(info), outgoing)
            }
        }
    }

    /**
     * The call notification is gone, so the call it showed is over: the listener hears about it,
     * unless the spam blocker is hidden or disabled, and the tracker forgets the notification.
     */
    @Synchronized
    fun onCallFinished(
        info: CallNotificationInfo,
        currentCallState: CallStateChange?
    ) {
        // resolveNumber lets a removed notification that no longer carries a number still finish
        // the call it belonged to.
        val phone = resolveNumber(info) ?: return
        logV("onCallFinished : $phone :: ${info.sbn.key}")
        // Only a listener that reports finished calls itself hears them from here; the others
        // hear them from the SDK's call events (CallEventHandler).
        val listener = callListener
        if (listener != null && listener.handleCallFinished &&
            !hideSpamBlockerRepository.isSpamBlockerHidden() && !disableSpamBlockerRepository.isEnabled()
        ) {
            listener.onCallFinished(phone, tracker.findIcon(info), isOutgoingCall(info, currentCallState), true)
        }
        tracker.removeNotification(info)
    }

    internal fun endCall(
        info: CallNotificationInfo,
    ): Boolean {
        // The notification's hang-up PendingIntent comes first; a missing intent, or any throw
        // from send, which is logged, counts as failure.
        val endAction: () -> Boolean = {
            val rejectIntent = info.hangUpIntent
            if (rejectIntent != null) {
                try {
                    rejectIntent.send()
                    true
                } catch (e: Throwable) {
                    logError(e)
                    false
                }
            } else {
                false
            }
        }

        return if (endAction()) {
            true
        } else {
            // Reject is tried next and dismiss only if reject returned false; the result is true
            // as soon as any step works.
            notificationActionHandler.performAction(info.sbn, CallAction.REJECT_INCOMING_CALL)
                    || notificationActionHandler.performAction(info.sbn, CallAction.DISMISS_ACTIVE_CALL)
        }
    }

    /**
     * The only writer of the companion's enabled flag, whose setter is private to this class.
     */
    object ListenerFlag {

        fun setEnabled(enabled: Boolean) {
            Debug.Log.d(TAG, "setEnabled: $enabled")
            CidNotificationListenerDelegate.enabled = enabled
        }
    }

    /**
     * isNotificationIgnored drops notifications from these two packages even when they are ongoing
     * call notifications.
     */
    private val samsungPackages = listOf(
        "com.viber.voip",
        "com.whatsapp"
    )

    /**
     * A null listener stops the reports from onCall, onCallUpdated and onCallFinished, and makes
     * onCall always take the startService path.
     */
    override fun setCallListener(listener: NotificationCallListener?) {
        callListener = listener
    }


    companion object {

        private const val TAG = "NotificationListenerServiceDelegate"

        /**
         * Window for the main batching step; SAMSUNG_CHUNK_TIMEOUT is the longer window of the
         * extra step on isSamsung devices.
         */
        private val CHUNK_TIMEOUT = 400.milliseconds
        private val SAMSUNG_CHUNK_TIMEOUT = 3.seconds

        @Volatile
        var enabled: Boolean = false
            private set

        @Volatile
        var connectedService: CidNotificationListenerService? = null
            private set
    }
}
