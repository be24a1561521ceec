package me.sync.callerid;

import kotlinx.coroutines.flow.Flow;

import me.sync.callerid.calls.flow.Optional;

public interface CallerIdFlowSource {
    /**
     * Возвращает Flow с обновлением информации о контакте по указанному телефонному номеру.
     */
    Flow<Optional<ContactInfo>> observeCallerInfo(String phoneNumber,
            CallType type);

    Object loadCallerInfo(String phoneNumber, CallerInfoScope scope);
}
