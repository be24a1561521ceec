/*
 * Abstract store of spammer entities; subclasses supply the storage operations. mergeTopSpammers
 * upserts a batch keyed on phone number, using only getAll, insert, insertAll and update.
 */
package me.sync.callerid

abstract class SpammerRepository {

    abstract fun getAll(): ArrayList<SpammerEntity>

    abstract fun findByPhoneNumber(phoneNumber: String): SpammerEntity?

    abstract fun insert(spammer: SpammerEntity): Long

    abstract fun insertAll(spammers: ArrayList<SpammerEntity>)

    abstract fun update(spammer: SpammerEntity): Int

    open fun mergeTopSpammers(topSpammers: ArrayList<SpammerEntity>) {
        val all = getAll()
        // An empty store takes the whole batch through one insertAll, with no lookups.
        if (all.isEmpty()) {
            insertAll(topSpammers)
            return
        }

        // If the stored list holds duplicate numbers, the last entry wins.
        val mapping = HashMap<String, SpammerEntity>(all.size)
        for (item in all) {
            mapping[item.phoneNumber] = item
        }

        for (newItem in topSpammers) {
            // The map is not updated after an insert, so a number repeated within the batch is
            // inserted twice.
            val old = mapping[newItem.phoneNumber]
            if (old == null) {
                insert(newItem)
            } else {
                // Keeps the stored id and isBlocked and takes name and score from the new item.
                // For example, stored (id 5, blocked, score 10) merged with score 40 gives (id 5,
                // blocked, score 40).
                val updated = SpammerEntity(
                    id = old.id,
                    isBlocked = old.isBlocked,
                    name = newItem.name,
                    phoneNumber = newItem.phoneNumber,
                    score = newItem.score,
                )
                update(updated)
            }
        }
    }
}
