/*
 * Drives the caller-info card and the block toggle of a call screen. showCall merges three
 * streams: the loaded contact, the block state and the call type. Each combination is mapped on
 * the IO dispatcher to a Loading or Success CallerInfo, which is posted to LiveData on the main
 * thread. blockContact asks for confirmation and, when the notification or answer-calls permission
 * is missing, opens the permission activity and waits for the next permission change before
 * continuing. onCleared releases the block delegate and stops the permission watching that
 * showCall started.
 */
package me.sync.callerid

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.hoc081098.flowext.startWith

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update

import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Async
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.calls.flow.None
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.calls.flow.Success
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo
import me.sync.callerid.calls.flow.flowOnMain
import me.sync.callerid.calls.flow.throttleLast
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidPermissionActivity

internal class CallBlockViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    val infoLoader: CallerInfoLoader,
    val blockViewModelDelegate: BlockViewModelDelegate,
    val checkPermissionUseCase: CheckPermissionUseCase,
    val permissionWatcher: PermissionWatcher,
    val mapper: CallInfoMapper,
    val applicationType: CidApplicationType,
    val activeActivity: ActiveActivity,
) : BaseViewModel() {
    /**
     * Written only from the main-thread step in showCall. It holds Loading until the first contact
     * result arrives and Success after that.
     */
    val infoState = MutableLiveData<Async<CallerInfo>>()
    val callTypeLiveData = MutableLiveData<CallType>()

    val blockEnabledLiveData = blockViewModelDelegate.blockedLiveData
    val blockResultLiveData = blockViewModelDelegate.refreshLiveData

    /**
     * Set by showCall and sent to the permission activity in blockContact, so it is null there if
     * showCall has not run yet.
     */
    var lastPhoneNumber: String? = null
    /**
     * Carries call-type changes that come after showCall; the combined stream starts from
     * activeCallType and ignores repeats of the same type.
     */
    val callTypeEvents = SharedEventBus<CallType>()
    /**
     * Job that waits for a permission change after the permission activity is opened; it is
     * cancelled before a new one starts, so only one waits at a time.
     */
    var blockJob: Job? = null

    fun showCall(
        phoneNumber: String,
        callInfo: SbnPerson?,
        activeCallType: CallType,
    ) {
        lastPhoneNumber = phoneNumber
        permissionWatcher.startWatch(phoneNumber)

        // In the Game application type without contacts permission, the SbnPerson passed in can
        // later replace the resolved title. In all other cases it is ignored.
        val defaultCallInfo = if (
            applicationType == CidApplicationType.Game &&
            !checkPermissionUseCase.isContactsPermissionGranted()
        ) {
            callInfo
        } else {
            null
        }

        // A loader error becomes None, so the combined stream goes on with an empty contact
        // instead of ending.
        val infoFlow = infoLoader.getCallFlow(phoneNumber)
            .catch { emit(None) }
        // combine emits nothing until every source has emitted once. The startWith seeds let the
        // info and call-type sources emit at once, so the first output waits only on
        // blockedEvents.
        val combineFlow = combine(
            infoFlow.optionalStateFlow().startWith(CallerInfoState(isLoading = true))
                .throttleLast(400),
            blockViewModelDelegate.blockedEvents,
            callTypeEvents.events.startWith(activeCallType).distinctUntilChanged()
        ) { state, enabled, callType ->
            Triple(state, enabled, callType)
        }

        (
            combineFlow.contactInfoFlow(mapper, phoneNumber, defaultCallInfo)
                .flowOnIo()
                .doOnNext { (contactInfo, callType) ->
                    infoState.value = contactInfo
                    callTypeLiveData.value = callType
                }
                .flowOnMain()
        ).launchInScope()

        blockViewModelDelegate.observePhoneNumber(phoneNumber)
    }

    public override fun onCleared() {
        super.onCleared()
        // Clearing the delegate stops its block-state flows once the view model is gone.
        blockViewModelDelegate.clear()

        permissionWatcher.cancelWatching()
    }

    fun blockContact(checked: Boolean, onBlockCanceled: () -> Unit) {
        Debug.Log.v("Sdk", "onBlockContact: $checked")
        // Blocking goes through a confirmation dialog. Unblocking in the else branch just sets the
        // delegate's blocked state to false.
        if (checked) {
            val onCancel: () -> Unit = { onBlockCanceled() }
            val onConfirm: () -> Unit = {
                val onDenied = ConfirmCallbackWrapper(onBlockCanceled)
                val showCallAction = ShowCallAction(this)

                if (checkPermissionUseCase.areNotificationsEnabled2() &&
                    checkPermissionUseCase.isAnswerPhoneCallsGranted()) {
                    showCallAction.invoke()
                } else {
                    val continueAction = ContinueAction(showCallAction)

                    blockJob?.cancel()
                    val data = Bundle().apply {
                        putString("phone", lastPhoneNumber)
                    }
                    // When no activity of the app is in the foreground, the permission activity is
                    // started with clearTask set.
                    CidPermissionActivity.askAnswerCallsAndPostNotificationPermission(
                        context = context,
                        bundle = data,
                        clearTask = !activeActivity.isForeground
                    )
                    // The first emission is the current state, only later changes matter here
                    blockJob = PermissionFlowWrapper(permissionWatcher.changes.drop(1))
                        .doOnNext { granted -> PermissionSuspendAction(continueAction, onDenied)(granted) }
                        .launchInScope()
                }
            }
            // Both callbacks go to the dialog. Only onConfirm leads to the permission check and
            // ShowCallAction; onCancel reports back through onBlockCanceled.
            PermissionDialog.create(
                context,
                true,
                DialogDismissLambda(onCancel),
                CancelCallbackWrapper(onConfirm)
            ).show()
        } else {
            blockViewModelDelegate.blockedState.update { false }
        }
    }
}

/**
 * The caller info of the number as loaded so far; isLoading only while nothing has arrived yet.
 */
private data class CallerInfoState(
    val contact: Optional<Contact2> = None,
    val isLoading: Boolean = false,
)

/**
 * Each contact result is wrapped with isLoading false, so only the startWith seed in showCall ever
 * reports loading.
 */
private fun Flow<Optional<Contact2>>.optionalStateFlow() = flow<CallerInfoState> {
    collect { info ->
        emit(CallerInfoState(contact = info))
    }
}

/**
 * Maps each (state, blocked, callType) triple to an Async CallerInfo paired with the call type.
 * For example, the seed state gives Loading with a title resolved from a null contact. A later
 * state whose contact is None gives Success with a title resolved from null and a report count of
 * 0.
 */
private fun Flow<Triple<CallerInfoState, Boolean, CallType>>.contactInfoFlow(
    mapper: CallInfoMapper,
    phoneNumber: String,
    callInfo: SbnPerson?
) = flow<Pair<Async<CallerInfo>, CallType>> {
    collect { (state, blockEnabled, callType) ->
        ErrorLogger.verifyNotMain()

        // While loading, only a title is resolved, and the incoming flag follows the current call
        // type.
        val contactInfo = if (state.isLoading) {
            val title = mapper.resolver.getContactName(null, phoneNumber, callType == CallType.Incoming)
            Loading(LoadingCallInfo(title, callType))

        } else {
            val contact = state.contact.value
            val title = mapper.resolver.getContactName(contact, phoneNumber, callType == CallType.Incoming)
            val titleColor = mapper.resolver.getNameColor(contact)
            // The icon depends on the block flag, so a block-state change alone produces a new
            // Success for the same contact.
            val icon = mapper.resolver.getContactIcon(contact, blockEnabled)
            val phone = mapper.resolver.getPhone(contact, phoneNumber)
            val location = mapper.resolver.getLocation(contact, phoneNumber)
            // Numbers without a contact show zero spam reports.
            val reportCount = contact?.spamReportCount ?: 0
            val reportColor = mapper.resolver.getBottomLineColor(contact)

            // A name on the SbnPerson from showCall wins over the resolved title. It is non-null
            // only in the Game case without contacts permission.
            val callerTitle = callInfo?.name ?: title
            val data = CallerInfo(
                callType,
                callerTitle,
                titleColor,
                icon,
                phone,
                location,
                reportCount,
                reportColor,
            )
            Success(data)
        }
        emit(contactInfo to callType)
    }
}
