/*
 * Declares storage operations for names suggested for phone numbers. Its merge step combines a new
 * suggestion with any stored row for the same normalized number and then writes the result through
 * insertSuggestedName.
 */
package me.sync.callerid

import androidx.lifecycle.LiveData

abstract class SuggestedNameDao {

    abstract fun observeSuggestedNames(): LiveData<List<SuggestedNameEntity>>

    abstract fun getAllSuggestedNames(): ArrayList<SuggestedNameEntity>

    abstract fun findSuggestedName(phone: String): SuggestedNameEntity?

    open fun mergeSuggestedName(suggestedNameEntity: SuggestedNameEntity) {
        // Keeps the stored id and fills gaps: a null, empty or blank new name keeps the old name,
        // and a null spammer flag keeps the old flag. For example, stored (Bob, true) merged with
        // ("  ", null) writes (Bob, true), while merging (" Ann ", false) writes (Ann, false).
        val normalizedPhoneNumber = suggestedNameEntity.normalizedPhoneNumber
        val exists = findSuggestedName(normalizedPhoneNumber)

        if (exists == null) {
            insertSuggestedName(suggestedNameEntity)
        } else {
            val newName = suggestedNameEntity.suggestedName?.trim().let {
                if (it.isNullOrBlank()) exists.suggestedName else it
            }
            val spammer = suggestedNameEntity.suggestedAsSpammer ?: exists.suggestedAsSpammer

            insertSuggestedName(
                SuggestedNameEntity(
                    id = exists.id,
                    normalizedPhoneNumber = normalizedPhoneNumber,
                    suggestedName = newName,
                    suggestedAsSpammer = spammer
                )
            )
        }
    }

    abstract fun insertSuggestedName(suggestedNameEntity: SuggestedNameEntity)
}
