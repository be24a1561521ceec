package me.sync.callerid

import kotlin.jvm.internal.Ref
import me.sync.callerid.internal.db.SdkDatabase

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
    // The lookup runs inside a lambda, so the result leaves it through this holder. It stays null
    // when no caller matches the number.
    val dto = Ref.ObjectRef<OfflineCallerWithLocationDto?>()

    // The caller and its location are read in one transaction, so both come from the same database
    // state.
    db.runInTransaction {
        fetchCallerIdInto(callerIdDao, phoneNumber, locationDao, dto)
    }

    return dto.element
}

private fun fetchCallerIdInto(callerIdDao: OfflineCallerIdDao, phoneNumber: String, locationDao: ItemsBatcher, dto: Ref.ObjectRef<OfflineCallerWithLocationDto?>) {
    val callerId = callerIdDao.findByPhoneNumber(phoneNumber)
    if (callerId != null) {
        // The location is looked up by the stored caller's number, not by the queried string.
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
    // An empty list returns early, so an empty batch never wipes the stored callers.
    if (offlineCallers.isEmpty()) return

    try {
        // Delete, insert and the location write share one transaction. If any step throws, the old
        // rows stay and the error is only logged.
        db.runInTransaction {
            replaceOfflineItems(
                offlineDao = offlineDao,
                offlineCallers = offlineCallers,
                geoLocations = geoLocations,
                geoLocationDao = geoLocationDao
            )
        }
    } catch (e: Exception) {
        e.logError()
    }
}

private fun replaceOfflineItems(
    offlineDao: OfflineCallerIdDao,
    offlineCallers: List<OfflineCallerId>,
    geoLocations: List<GeoLocationDto>?,
    geoLocationDao: ItemsBatcher
) {
    offlineDao.deleteAll()
    offlineDao.insertAll(offlineCallers)
    // Сохраняем не больше GEO_LOCATIONS_LIMIT геолокаций с конца списка
    val lastItems = (geoLocations ?: emptyList()).asReversed().take(GEO_LOCATIONS_LIMIT)
    // A full batch goes through submitItems. A smaller one goes through addItems.
    if (lastItems.size >= GEO_LOCATIONS_LIMIT) {
        lastItems.takeLast(GEO_LOCATIONS_LIMIT).let {
            geoLocationDao.submitItems(it)
        }
    } else {
        geoLocationDao.addItems(lastItems)
    }

}
