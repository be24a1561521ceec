/*
 * Read access to suggested-name entities: one by normalized phone number, all as a list, or all as
 * observable LiveData.
 */
package me.sync.caller_id_sdk.publics

import androidx.lifecycle.LiveData
import me.sync.callerid.SuggestedNameEntity

interface ISdkMediator {
    fun getSuggestedName(normalizedPhone: String): SuggestedNameEntity?

    fun getAllSuggestedNames(): List<SuggestedNameEntity>

    fun getAllSuggestedNamesAsLiveData(): LiveData<List<SuggestedNameEntity>>
}
