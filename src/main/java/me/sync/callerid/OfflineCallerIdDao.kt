package me.sync.callerid

/**
 * DAO of the offline_caller_id table, filled from the top-spammers dump and read for lookups
 * without network.
 */
abstract class OfflineCallerIdDao {

    abstract fun insertAll(items: Collection<OfflineCallerId>)

    abstract fun deleteAll()

    abstract fun findByPhoneNumber(phoneNumber: String): OfflineCallerId?
}
