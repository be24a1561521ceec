package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.internal.db.SdkDatabase
import me.sync.callerid.sdk.CidPhoneNumberHelper

/**
 * Looks a number up in the offline caller table, with its geolocation.
 */
class GetOfflineCallerIdUseCase @Inject constructor(
    val db: SdkDatabase,
    val callerIdDao: OfflineCallerIdDao,
    val locationDao: ItemsBatcher,
    val phoneNumberHelper: CidPhoneNumberHelper,
) {
    fun getOfflineCallerId(phoneNumber: String): OfflineCallerWithLocationDto? =
        lookupCallerId(db, callerIdDao, locationDao, phoneNumberHelper.normalizeNumber(phoneNumber))
}
