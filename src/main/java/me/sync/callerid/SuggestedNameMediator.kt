/*
 * Exposes stored suggested names through the SDK mediator interface, passing each request straight
 * to the DAO. Callers can get a one-off list, a LiveData that follows changes, or a single entry
 * looked up by normalized phone number, which is null when none matches.
 */
package me.sync.callerid

import androidx.lifecycle.LiveData
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.caller_id_sdk.publics.ISdkMediator

@Singleton
class SuggestedNameMediator @Inject constructor(
    private val suggestedNameDao: SuggestedNameDao,
) : ISdkMediator {
    override fun getAllSuggestedNames(): List<SuggestedNameEntity> =
        suggestedNameDao.getAllSuggestedNames()

    override fun getAllSuggestedNamesAsLiveData(): LiveData<List<SuggestedNameEntity>> =
        suggestedNameDao.observeSuggestedNames()

    override fun getSuggestedName(normalizedPhone: String): SuggestedNameEntity? =
        suggestedNameDao.findSuggestedName(normalizedPhone)
}
