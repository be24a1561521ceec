/*
 * Builds caller information for a phone number from three lookups and merges them into one
 * Contact2: the device address book, an offline local database and a remote caller ID query.
 * observeCallerId runs the lookups as parallel flows. It publishes loading and result CidEvents on
 * the shared bus for the given call direction, and emits the best contact as results arrive.
 * Top-level helpers read an offline caller together with its geolocation inside one database
 * transaction, and replace the stored offline callers and geolocations in bulk.
 */
package me.sync.callerid

import com.hoc081098.flowext.flowFromSuspend
import com.hoc081098.flowext.startWith
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.calls.flow.asOptional
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo
import me.sync.callerid.sdk.CidCallInfo
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidEvent
import me.sync.callerid.sdk.CidEventType
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.result.CallerIdResult
import kotlin.jvm.internal.Ref
import me.sync.callerid.internal.db.SdkDatabase

internal class CallerIdRepository @Inject constructor(
    private val getCallerIdUseCase: GetCallerIdUseCase,
    private val deviceContactsRepository: CidDeviceContactRepository,
    private val deviceContactMapper: DeviceContactHolder,
    private val callerIdInfoMapper: CallerIdInfoMapper,
    private val skdCallStateEvents: CidEventBus,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val getOfflineCallerIdUseCase: GetOfflineCallerIdUseCase,
) : CallerIdFlowSource {

    /**
     * Only a CallerIdInfo result with status Found is mapped into a Contact2. Every other result
     * type or status gives an empty Optional.
     */
    internal suspend fun getCallerIdInfo(
        phoneNumber: String,
    ): Optional<Contact2> = getCallerIdUseCase
        .getCallerId(phoneNumber, null)
        .let { callerIdResult ->
            if (callerIdResult is CallerIdResult.CallerIdInfo && callerIdResult.callerIdInfoStatus == CallerIdResult.CallerIdInfoStatus.Found) {
                callerIdResult
            } else {
                null
            }
        }
        ?.let(callerIdInfoMapper::map)
        .asOptional()

    /**
     * Looks the contact up by the E.164 form of the number, so different spellings of one number
     * reach the same entry. Each call makes a new uuid, and the spam fields are fixed at zero or
     * false.
     */
    internal suspend fun getDeviceContactInfo(
        phoneNumber: String,
    ): Optional<Contact2> = deviceContactsRepository
        .getContactByPhoneLegacy(phoneNumberHelper.e164(phoneNumber))
        ?.let { deviceContact ->
            deviceContactMapper.deviceContactMapper.toSimpleContact(deviceContact)
        }
        ?.let { deviceContact ->
            Contact2(
                uuid = DialogViewUtils.newUuid(),
                name = deviceContact.name,
                suggestName = "",
                thumbnailUrl = deviceContact.avatar,
                jobTitle = deviceContact.jobTitle.orEmpty(),
                company = deviceContact.company.orEmpty(),
                isBigSpammer = false,
                spamReportCount = 0,
                attrSpammer = false,
                geospace = Geospace(null, null),
                addressBookContactLookupKey = deviceContact.lookupKey,
                phones = deviceContact.normalizedPhones,
            ).copy(
                emails = deviceContact.emails.orEmpty(),
                addresses = deviceContact.addresses.orEmpty(),
                urls = deviceContact.websites.orEmpty(),
            )
        }
        .asOptional()

    /**
     * Starts from the remote contact and overrides only name, thumbnail, address book flag, lookup
     * key and spam count. For name and thumbnail, the device contact's values are passed to
     * DialogViewUtils.or first, and a null outcome becomes an empty string.
     */
    internal fun mergeCallerIdInfo(
        deviceContact: Contact2,
        callerIdContact: Contact2,
    ): Contact2 = callerIdContact.copy(
        name = DialogViewUtils.or(DialogViewUtils.or(deviceContact.suggestName, deviceContact.name), DialogViewUtils.or(callerIdContact.suggestName, callerIdContact.name)).orEmpty(),
        thumbnailUrl = DialogViewUtils.or(deviceContact.thumbnailUrl, callerIdContact.thumbnailUrl).orEmpty(),
        existInAddressBook = deviceContact.existInAddressBook,
        addressBookContactLookupKey = deviceContact.addressBookContactLookupKey,
        spamReportCount = callerIdContact.spamReportCount
    )

    /**
     * Gives an empty Optional when the offline database has no row for the number. The thumbnail
     * uses thumbnailPath, then photoPath, then an empty string. Country and region stay null when
     * no location is stored.
     */
    internal fun getOfflineCallerIdInfo(
        phoneNumber: String,
    ): Optional<Contact2> = getOfflineCallerIdUseCase
        .getOfflineCallerId(phoneNumber)
        ?.let { offlineCallerInfo ->
            Contact2(
                uuid = DialogViewUtils.newUuid(),
                name = offlineCallerInfo.callerId.name.orEmpty(),
                suggestName = "",
                thumbnailUrl = offlineCallerInfo.callerId.thumbnailPath ?: offlineCallerInfo.callerId.photoPath.orEmpty(),
                jobTitle = "",
                company = "",
                isBigSpammer = offlineCallerInfo.callerId.isBigSpammer,
                spamReportCount = offlineCallerInfo.callerId.reportedAsSpam,
                attrSpammer = false,
                geospace = Geospace(offlineCallerInfo.location?.country, offlineCallerInfo.location?.region),
                phones = emptyList(),
            )
        }.asOptional()

    // Maps the call direction by its position: first incoming, then outgoing.
    private fun CallType.toCidEventType(): CidEventType = when (ordinal) {
        0 -> CidEventType.IncomingCall
        1 -> CidEventType.OutgoingCall
        else -> throw NoWhenBranchMatchedException()
    }

    //
    // CallerIdFlowSource
    //

    override fun observeCallerId(
        phoneNumber: String,
        callType: CallType?,
    ): Flow<Optional<Contact2>> {
        val startInfo = CidCallInfo(phoneNumber)
        // callType may be null here; then no start event is published, matching the null check in
        // the combine block.
        val cidType = callType?.toCidEventType()
        // This loading event is published as soon as observeCallerId is called, before anything
        // collects the returned flow.
        cidType?.let {
            skdCallStateEvents.eventsPublisher.publish(
                CidEvent(
                    isLoading = true,
                    callType = it,
                    callInfo = startInfo
                )
            )
        }

        // combine emits only after each source has emitted once. startWith(null) lets the first
        // result go out when the device and offline lookups finish, without waiting for the remote
        // query.
        return combine(
            flowFromSuspend { getDeviceContactInfo(phoneNumber) },
            flowFromSuspend { getOfflineCallerIdInfo(phoneNumber) },
            flowFromSuspend { getCallerIdInfo(phoneNumber) }.startWith(null),
        ) { deviceContact, offlineCallerIdInfo, callerIdInfo ->
            val callerIdPresent = callerIdInfo != null
            val deviceContactOpt = deviceContact.value
            // The remote contact is used once found; while the remote lookup is pending or found
            // nothing, the offline contact fills in.
            val remoteContactOpt = callerIdInfo?.value ?: offlineCallerIdInfo.value
            val mergedCidInfo = if (deviceContactOpt != null && remoteContactOpt != null) {
                mergeCallerIdInfo(deviceContactOpt, remoteContactOpt)
            } else {
                null
            }
            // Every combined emission republishes the call state. For example, the first emission
            // (remote still null) sends isLoading=true, and the one after the remote lookup sends
            // false.
            callType?.let {
                skdCallStateEvents.eventsPublisher.publish(
                    CidEvent(
                        isLoading = !callerIdPresent,
                        callType = it.toCidEventType(),
                        callInfo = CidCallInfo(
                            phoneNumber,
                            deviceContactOpt,
                            remoteContactOpt,
                            mergedCidInfo
                        )
                    )
                )
            }

            when {
                // With no device contact, the remote contact (possibly none) is returned. With
                // both contacts, the merged contact is returned. With only a device contact, it is
                // returned unchanged.
                deviceContactOpt == null -> remoteContactOpt
                remoteContactOpt != null -> mergedCidInfo
                else -> deviceContactOpt
            }.asOptional()
        }
            .doOnNext { contactInfo -> Debug.Log.v("Sdk", "getDeviceContactInfo: next: ${contactInfo.value}") }
            .distinctUntilChanged()
            .flowOnIo()
    }

    /**
     * This method publishes no events itself. coroutineScope returns only after every child
     * coroutine started inside it has finished.
     */
    override suspend fun loadCallerInfo(phoneNumber: String): Contact2? {
        return coroutineScope {
            ParallelLookup(owner = this@CallerIdRepository, phoneNumber = phoneNumber).run()
        }
    }
}

/**
 * Upper bound on how many geolocations replaceOfflineItems hands to the location store in one
 * save.
 */
private const val GEO_LOCATIONS_LIMIT = 300

/**
 * Ищет звонящего в локальной базе и подтягивает его геолокацию
 * */
internal fun lookupCallerId(
    db: SdkDatabase,
    callerIdDao: OfflineCallerIdDao,
    locationDao: ItemsBatcher,
    phoneNumber: String,
): OfflineCallerWithLocationDto? {
    // Ref.ObjectRef carries the result out of the transaction lambda; it stays null when no caller
    // matches.
    val dto = Ref.ObjectRef<OfflineCallerWithLocationDto?>()

    db.runInTransaction {
        fetchCallerIdInto(callerIdDao, phoneNumber, locationDao, dto)
    }

    return dto.element
}

private fun fetchCallerIdInto(callerIdDao: OfflineCallerIdDao, phoneNumber: String, locationDao: ItemsBatcher, dto: Ref.ObjectRef<OfflineCallerWithLocationDto?>) {
    val callerId = callerIdDao.findByPhoneNumber(phoneNumber)
    if (callerId != null) {
        // The location is looked up by the stored caller's phoneNumber, not by the input string.
        val location = locationDao.findItem(callerId.phoneNumber)
        dto.element = OfflineCallerWithLocationDto(callerId, location)
    }
}

internal fun saveOfflineItems(
    db: SdkDatabase,
    offlineDao: OfflineCallerIdDao,
    geoLocationDao: ItemsBatcher,
    offlineCallers: ArrayList<OfflineCallerId>,
    geoLocations: ArrayList<GeoLocationDto>?
) {
    // An empty caller list returns before the transaction, so the stored offline data is kept, not
    // wiped.
    if (offlineCallers.isEmpty()) return

    try {
        db.runInTransaction {
            replaceOfflineItems(
                offlineDao = offlineDao,
                offlineCallers = offlineCallers,
                geoLocations = geoLocations,
                geoLocationDao = geoLocationDao
            )
        }
    } catch (e: Exception) {
        // Failures are logged and not rethrown, so the caller can't tell whether the save
        // happened.
        e.logError()
    }
}

private fun replaceOfflineItems(
    offlineDao: OfflineCallerIdDao,
    offlineCallers: List<OfflineCallerId>,
    geoLocations: List<GeoLocationDto>?,
    geoLocationDao: ItemsBatcher
) {
    // Deleting before inserting leaves the table holding only this batch of callers.
    offlineDao.deleteAll()
    offlineDao.insertAll(offlineCallers)
    // Сохраняем не больше GEO_LOCATIONS_LIMIT геолокаций с конца списка
    val lastItems = (geoLocations ?: emptyList()).asReversed().take(GEO_LOCATIONS_LIMIT)
    // Example: 500 locations send the last 300, in reverse order, to submitItems. 120 locations
    // send all 120, reversed, to addItems. A null list sends an empty list to addItems.
    if (lastItems.size >= GEO_LOCATIONS_LIMIT) {
        lastItems.takeLast(GEO_LOCATIONS_LIMIT).let {
            geoLocationDao.submitItems(it)
        }
    } else {
        geoLocationDao.addItems(lastItems)
    }

}
