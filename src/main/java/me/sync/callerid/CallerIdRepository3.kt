package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.internal.db.SdkDatabase
import me.sync.callerid.sdk.CidPhoneNumberHelper

/**
 * Groups the database, DAOs and phone number helper, with no members of its own.
 */
class CallerIdRepository3 @Inject constructor(
    val db: SdkDatabase,
    val callerIdDao: OfflineCallerIdDao,
    val locationDao: ItemsBatcher,
    val phoneNumberHelper: CidPhoneNumberHelper,
)
