/*
 * Keeps one state flow of caller info per normalized phone number and fills it from the caller-id
 * source while a call is tracked. trackCall cancels any earlier collection job and drops the old
 * flow. It then starts a new collection that writes each emitted value into the flow, and returns
 * that flow. untrackCall does the same teardown and also clears the device-contact cache for the
 * number. Both maps use the normalized number as key, so numbers that normalize to the same key
 * share one entry.
 */
package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn

import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.None
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper

@Singleton
class CallerInfoCache @Inject constructor(
    val loadCallerInfoUseCase: CallerIdFlowSource,
    val deviceContactsRepository: CidDeviceContactRepository,
    val phoneNumberHelper: CidPhoneNumberHelper,
) : CallerInfoLoader {

    private val scope = CallerIdScope.create()

    private val flowsByNumber = hashMapOf<String, MutableStateFlow<Optional<Contact2>>>()
    private val jobsByNumber = hashMapOf<String, Job>()

    @Synchronized
    override fun trackCall(
        phoneNumber: String,
        activeCallType: CallType,
    ): MutableStateFlow<Optional<Contact2>> {
        // Passing false keeps the device-contact cache, and only the old job and flow are dropped,
        // so a caller still holding the previous flow stops getting updates.
        clearEntry(phoneNumber, false)
        startCollecting(phoneNumber, activeCallType)
        // startCollecting has already created the flow, so this returns that same instance.
        return getOrCreateFlow(phoneNumber)
    }

    @Synchronized
    override fun untrackCall(phoneNumber: String) {
        clearEntry(phoneNumber, true)
    }

    @Synchronized
    override fun getCallFlow(phoneNumber: String): MutableStateFlow<Optional<Contact2>> {
        return getOrCreateFlow(phoneNumber)
    }

    @Synchronized
    fun getOrCreateFlow(phoneNumber: String): MutableStateFlow<Optional<Contact2>> {
        return flowsByNumber.getOrPut(normalize(phoneNumber)) { MutableStateFlow(None) }
    }

    @Synchronized
    fun startCollecting(phoneNumber: String, activeCallType: CallType) {
        // Make sure the flow exists before collection starts
        getOrCreateFlow(phoneNumber)
        // Each value looks up the flow by key when it arrives, so it lands in whichever flow is
        // stored for the normalized number at that moment.
        val job = loadCallerInfoUseCase.observeCallerId(phoneNumber, activeCallType).doOnNext {
            getOrCreateFlow(phoneNumber).value = it
        }.launchIn(scope)
        // trackCall clears the entry first, so any earlier job for this key is cancelled before it
        // is replaced here.
        jobsByNumber[normalize(phoneNumber)] = job
    }

    /**
     * Returns null when no flow exists for the number, and None when a flow exists but nothing has
     * been emitted yet.
     */
    override fun getCallInfo(phoneNumber: String): Optional<Contact2>? {
        return flowsByNumber[normalize(phoneNumber)]?.value
    }

    private fun normalize(phoneNumber: String): String =
        phoneNumberHelper.normalizeNumber(phoneNumber)

    @Synchronized
    fun clearEntry(phoneNumber: String, onlyCache: Boolean) {
        jobsByNumber.remove(normalize(phoneNumber))?.cancel()
        flowsByNumber.remove(normalize(phoneNumber))
        if (onlyCache) {
            // The contact cache is cleared with the raw number as given, not the normalized key.
            deviceContactsRepository.clearCacheByPhone(phoneNumber)
        }
    }

}
