/*
 * Backs the after-call screen. It keeps the caller's loaded info in contactStateFlow, publishes
 * screen state through LiveData fields and turns user actions into calls on the attached view. The
 * constructor seeds argsLiveData, starts the settings timer and subscribes to contact changes and
 * block events; contact changes trigger a reload through setOverlayEnabled and updateCallInfo.
 * Many actions read contactStateFlow first and return early while it is null, so they do nothing
 * until a load has filled it. Until handleCallEvent attaches a view, every view?. call is skipped;
 * coroutine work runs in scope, with blocking lookups wrapped in withIoContext.
 */
package me.sync.callerid

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.hoc081098.flowext.timer
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Async
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.sdkcallerid.R

/**
 * Several AfterCallViewModel properties below are only aliases of this class's own fields. For
 * example, errorLiveData returns closeEventLiveData, which is the delegate's refreshLiveData, and
 * permissionLiveData returns isLoadingLiveData.
 */
internal class AfterCallParams @Inject constructor(
    @ApplicationContext
    internal val appContext: Context,
    internal val loadInfoUseCase: Refreshable,
    internal val phoneNumberHelper: CidPhoneNumberHelper,
    checkPermissionUseCase: CheckPermissionUseCase,
    internal val reminderManager: ActionDispatcher,
    internal val mapper: CallViewStateBuilder,
    internal val blockViewModelDelegate: BlockViewModelDelegate,
    private val reportSuggestedNameUseCase: SuggestedNameUseCase,
    private val hideSpamBlockerRepository: StateController,
    private val disableSpamBlockerRepository: DisableSpamBlockerRepository,
    private val applicationType: CidApplicationType,
    private val analyticsTracker: AnalyticsTracker,
    @Named("hasSettingsRouter") private val hasSettingsRouter: Boolean,
    // Watchers
    contactsWatcher: CidRepository,
    internal val args: AfterCallArgs,
) : BaseViewModel(), AfterCallViewModel {

    /**
     * Kept as a private property so that disableCallerId and runIfPermitted can query permissions
     * after construction.
     */
    private val checkPermissionUseCase: CheckPermissionUseCase =
        checkPermissionUseCase

    internal data class AfterCallArgs(
        val phoneNumber: String,
        val sbnPerson: SbnPerson?,
        val callType: CallType2,
        val callTimeStamp: Long,
        val callBlockedTimeStamp: Long?,
    ) {
        val isMissed = callType == CallType2.MISSED
        /**
         * Starts true when a blocked timestamp exists. The blockedEvents subscription in init only
         * ever sets it to true, and Volatile makes that write visible across threads.
         */
        @Volatile
        var isBlocked: Boolean = callBlockedTimeStamp != null

        /**
         * Lists only the constructor values, leaving out isMissed and isBlocked.
         */
        override fun toString(): String =
            "Arguments(phoneNumber=$phoneNumber, sbnPerson=$sbnPerson, callType=$callType, " +
                "callTimeStamp=$callTimeStamp, callBlockedTimeStamp=$callBlockedTimeStamp)"
    }

    /**
     * Set by handleCallEvent. While it is null, each view call is skipped and any action routed
     * through runWhenReady is dropped.
     */
    internal var view: CallScreenActions? = null
    /**
     * Read by handleCallEvent: when true, a view that attaches is closed at once.
     */
    internal var closed: Boolean = false
    /**
     * Holds the latest reload so that setOverlayEnabled can cancel a running one before it starts
     * the next.
     */
    internal var job: Job? = null

    val contactInfoLiveData = MutableLiveData<Async<AfterCallCallerInfo>>()
    val spamBlockerVisibleLiveData = blockViewModelDelegate.blockedLiveData
    val closeEventLiveData: MutableLiveData<Unit> = blockViewModelDelegate.refreshLiveData
    override val callerInfo = SingleEventLiveData<Unit>()
    override val settingsLiveData = MutableLiveData<Boolean>()
    val isLoadingLiveData = MutableLiveData<Boolean>()
    val suggestNameResultLiveData = MutableLiveData<SuggestNameResult>()
    val phoneNumberLiveData = SingleEventLiveData<String>()
    val callHistoryLiveData = SingleEventLiveData<List<AfterCallViewModel.CallStatus>>()
    val argsLiveData =
        MutableLiveData<AfterCallViewModel.CallStateUpdate>()

    /**
     * Last loaded call and contact info. It stays null until a load completes, which the early
     * returns in the actions rely on.
     */
    internal val contactStateFlow: MutableStateFlow<CallFullInfo?> =
        MutableStateFlow(null)

    init {
        // Published first, so duration observers get the call type and time before any load
        // finishes.
        argsLiveData.value =
            AfterCallViewModel.CallStateUpdate(args.callType, args.callTimeStamp)

        blockViewModelDelegate.observePhoneNumber(args.phoneNumber)
        startTimer()

        // A burst of contact changes within 300 ms collapses into one reload, and passing false
        // skips the extra refresh.
        contactsWatcher.events
            .debounce(300L)
            .doOnNext { setOverlayEnabled(false) }
            .launchInScope()

        // Only true events are recorded; a false event leaves isBlocked as it was.
        blockViewModelDelegate.blockedEvents
            .doOnNext { if (it) args.isBlocked = true }
            .launchInScope()
    }

    override val isCallerIdEnabled: Boolean get() {
        return hasSettingsRouter || this.applicationType == CidApplicationType.Game
    }

    override fun disableCallerId() {
        // Nothing happens until the delegate has published a value. A current false leads to the
        // enable path below, and a current true sets the requested state to false.
        val isCurrentlyBlocked = spamBlockerVisibleLiveData.value ?: return
        if (!isCurrentlyBlocked) {
            // Every permission case ends by setting blockedState to true. When the overlay or
            // phone permission is missing, that step is deferred once more through runWhenReady.
            view?.runWhenReady {
                val enableAction: () -> Unit = { blockViewModelDelegate.blockedState.value = true }
                if (!checkPermissionUseCase.isOverlayAllowed() &&
                    !checkPermissionUseCase.isPhonePermissionGranted()
                ) {
                    view?.runWhenReady { enableAction() }
                } else if (!checkPermissionUseCase.isOverlayAllowed()) {
                    view?.runWhenReady { enableAction() }
                } else if (!checkPermissionUseCase.isPhonePermissionGranted()) {
                    view?.runWhenReady { enableAction() }
                } else {
                    enableAction()
                }
            }
        } else {
            // The requested state turns to not blocked, which unblocks the number.
            blockViewModelDelegate.blockedState.value = false
        }
    }

    override fun enableCallerId() {
        val callFullInfo = contactStateFlow.value ?: return

        // A Game app without contacts permission and without a device contact opens the content
        // uri of the notification person. It returns only when that uri exists; otherwise it falls
        // through, and the next line returns because deviceContact is null.
        if (callFullInfo.deviceContact === null &&
            mapper.applicationType == CidApplicationType.Game &&
            !mapper.checkPermissionUseCase.isContactsPermitted()
        ) {
            args.sbnPerson?.contentUri?.let {
                view?.openUri(it)
                return
            }
        }

        val deviceContact = callFullInfo.deviceContact ?: return
        val contactId = deviceContact.id.toString()

        // Prefers the address-book key of the loaded contact over the device contact's own key.
        // Without either key, nothing opens.
        val contactKey =
            callFullInfo.contact.addressBookContactLookupKey
                ?: deviceContact.contactKey
                ?: return

        Debug.Log.v("AfterCallViewModel", "onContactInfo: $contactKey:: $callFullInfo")

        // The lookup runs in the IO context, and the view opens the uri only when one is found.
        scope.launch {
            val contactUri = withIoContext {
                ContactLookup.lookupContactUri(appContext, contactKey, contactId)
            }

            if (contactUri !== null) {
                view?.openUri(contactUri)
            }
        }
    }

    override fun dismissOverlay() {
        view?.dismiss()
    }

    override fun hideOverlay() {
        runIfPermitted {
            // Overlay permission decides whether the reminder is shown now or after the view is
            // ready; showAction then waits for readiness on its own.
            view?.runWhenReady {
                view?.showAction(ReminderAction(this))
            }
        }
    }

    override val overlayStateLiveData: MutableLiveData<SuggestNameResult>
        get() = suggestNameResultLiveData

    /**
     * Throws a NullPointerException when no info has loaded or the info has no call, so callers
     * need a loaded call first.
     */
    fun requirePhone(): String {
        val phone = contactStateFlow.value?.call?.phoneNumber!!
        Debug.Log.v("Phone", "requirePhone: $phone")
        return phone
    }

    override fun setOverlayEnabled(enabled: Boolean) {
        // When enabled is true, a refresh starts in its own coroutine and runs alongside the
        // reload below, not before it.
        if (enabled) {
            scope.launch {
                loadInfoUseCase.refreshSuspending()
            }
        }
        // Any running reload is cancelled and replaced, so only the latest one can publish.
        job?.cancel()
        job = trackJob(
            scope.launch {
                updateCallInfo(null)
            }
        )
    }

    private suspend fun updateCallInfo(lookupKey: String?) {
        // The loading state, the lookup and the mapped result are published by the package-level
        // updateCallInfo; the flow is set before LiveData, so observers already see the new info
        // through requirePhone.
        me.sync.callerid.updateCallInfo(this, null)
    }

    override val contactNameLiveData: MutableLiveData<Boolean>
        get() = spamBlockerVisibleLiveData

    override fun clearState() {
        // Without a loaded normalized phone, no toast is shown.
        contactStateFlow.value?.call?.normalizedPhone?.let { number ->
            view?.showToast(number)
        }
    }

    override fun onCallEnded() {
        // Runs only when a normalized phone exists. The dialog gets the E.164 form of the raw
        // number, while name updates use the normalized one; a dismiss shows the number, and an
        // SMS message or typed text goes to updateContactName.
        contactStateFlow.value?.call?.normalizedPhone?.let { phone ->
            val number = phoneNumberHelper.e164(requirePhone())
            val name = contactStateFlow.value?.resolveName()
            val info = SmsReceiver(number, null, name, null)
            view?.showDetails(
                info,
                { message: DialogMessage ->
                    when (message.type) {
                        DialogMessage.Type.DIALOG_DISMISS -> view?.showMessage(info.phoneNumber)

                        DialogMessage.Type.SMS -> updateContactName(
                            phone,
                            message.message
                        )
                    }
                },
                { text: String ->
                    updateContactName(phone, text)
                }
            )
        }
    }

    override fun onCallStarted() {
        if (!isCallerIdEnabled) {
            return
        }
        // Example: a Game app without a settings router gets Missed, Active and Idle, while a
        // CallerId app with a router gets only Ended.
        val callHistory = mutableListOf<AfterCallViewModel.CallStatus>().also { itMutableList ->
            if (applicationType != CidApplicationType.CallerId) {
                itMutableList.add(AfterCallViewModel.CallStatus.MissedStatus)
                itMutableList.add(AfterCallViewModel.CallStatus.ActiveStatus)
                itMutableList.add(AfterCallViewModel.CallStatus.IdleStatus)
            }
            if (hasSettingsRouter) {
                itMutableList.add(AfterCallViewModel.CallStatus.EndedStatus)
            }
        }

        this.callHistoryLiveData.value = callHistory
    }

    override fun resetCallState() {
        val flowValue = contactStateFlow.value ?: return
        // A blank thumbnail url becomes null, so getPhotoBitmap skips loading and the card is
        // shown without a photo.
        val urlOrNull = nullIfBlank(flowValue.contact.thumbnailUrl)

        scope.launch {
            // getPhotoBitmap blocks while it waits for Glide, hence the IO context.
            val bitmap = withIoContext { getPhotoBitmap(appContext, urlOrNull) }

            // Throws if the loaded info has no call. A suggested name wins over the contact name
            // unless it is blank.
            view?.showCard(
                flowValue.call!!.phoneNumber,
                nullIfBlank(flowValue.contact.suggestName) ?: flowValue.contact.name,
                flowValue.contact.jobTitle,
                bitmap
            )
        }
    }

    override val callDurationLiveData: MutableLiveData<AfterCallViewModel.CallStateUpdate>
        get() = argsLiveData

    override fun onPermissionGranted() {
        // Uses the same guard as onCallEnded: nothing is shown until a normalized phone has
        // loaded.
        contactStateFlow.value?.call?.normalizedPhone ?: return
        val number = phoneNumberHelper.e164(requirePhone())
        val name = contactStateFlow.value?.resolveName()
        val info = SmsReceiver(number, null, name, null)
        view?.showMessage(info.phoneNumber)
    }

    override fun refreshSettings() {
        phoneNumberLiveData.value = contactStateFlow.value?.call?.phoneNumber
    }

    override fun onAppResumed() {
        // Hiding runs in the IO context, and only after it finishes do the toast and the close run
        // on the main context.
        trackJob(
            scope.launch {
                withIoContext {
                    hideSpamBlockerRepository.hideSpamBlocker()
                }
                withMainContext {
                    appContext.toast(R.string.cid_spam_blocker_will_be_hidden_for_24_hours)
                    view?.close()
                }
            }
        )
    }

    override val errorLiveData: MutableLiveData<Unit>
        get() = closeEventLiveData

    override fun onCleared() {
        super.onCleared()
        blockViewModelDelegate.clear()
    }

    override val loadingLiveData: MutableLiveData<Async<AfterCallCallerInfo>>
        get() = contactInfoLiveData

    override val permissionLiveData: MutableLiveData<Boolean>
        get() = isLoadingLiveData

    override fun showOverlay() {
        view?.hide()
    }

    override fun dontShowAgain() {
        trackJob(
            scope.launch {
                // The setting write and the analytics event both finish before the view closes.
                withIoContext {
                    disableSpamBlockerRepository.setEnabled(true)
                    analyticsTracker.trackEvent("DONT_SHOW_ME_AGAIN", null)
                }
                withMainContext {
                    view?.close()
                }
            }
        )
    }

    override val callHistory: SingleEventLiveData<List<AfterCallViewModel.CallStatus>>
        get() = callHistoryLiveData

    override val phoneNumber: SingleEventLiveData<String>
        get() = phoneNumberLiveData

    fun runIfPermitted(action: () -> Unit) {
        // Without overlay permission, the action waits until the view is ready and is dropped when
        // there is no view. With the permission, it runs at once.
        if (!checkPermissionUseCase.isOverlayAllowed()) {
            view?.runWhenReady {
                action()
            }
        } else {
            action()
        }
    }

    override fun onNumberChanged(number: String) {
        view?.showMessage(number)
    }

    override fun updateContactName(number: String, name: String) {
        view?.showDialog(number, name)
    }

    override fun handleCallEvent(view: CallScreenActions?) {
        // Replacing the view here redirects every later view call. A null argument detaches the
        // current view.
        this@AfterCallParams.view = view
        if (closed) {
            view?.close()
        }
    }

    private fun startTimer() {
        val interval = 5.toDuration(DurationUnit.SECONDS)
        // settingsLiveData starts false and becomes true when the timer emits after the
        // five-second interval.
        settingsLiveData.value = false
        timer(0, interval)
            .doOnNext { settingsLiveData.value = true }
            .launchIn(scope)
    }

    override fun launchContactSearch(viewContext: Context, suggestedName: String) {
        // requirePhone runs before the blank check, so even a blank name throws when no call has
        // loaded.
        val phone = requirePhone()
        if (suggestedName.isBlank()) return

        scope.launch {
            val result = withIoContext {
                reportSuggestedNameUseCase(phone, suggestedName)
            }
            // Assigned after withIoContext returns, so the result is published from the scope's
            // context rather than from the IO work.
            suggestNameResultLiveData.value = result
        }
    }

    override fun stopPolling() {
    }
}

/**
 * Loads the photo at url; blocks, so call it off the main thread. No url or a failed load gives
 * null.
 */
private fun getPhotoBitmap(context: Context, url: String?): Bitmap? {
    // A missing url returns null without touching Glide.
    if (url == null) return null
    return try {
        // submit().get() waits for the load on the calling thread.
        Glide.with(context).asBitmap().load(url).submit().get()
    } catch (e: Exception) {
        // Every exception is logged and turned into null, so callers treat a failed load like a
        // missing url.
        ErrorLogger.logError(e)
        null
    }
}
