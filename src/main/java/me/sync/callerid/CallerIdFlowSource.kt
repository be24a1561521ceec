package me.sync.callerid

import kotlinx.coroutines.flow.Flow

import me.sync.callerid.calls.flow.Optional

interface CallerIdFlowSource {
    /**
     * Возвращает Flow с обновлением информации о контакте по указанному телефонному номеру.
     */
    fun observeCallerId(phoneNumber: String, callType: CallType?): Flow<Optional<Contact2>>

    suspend fun loadCallerInfo(phoneNumber: String): Contact2?
}
