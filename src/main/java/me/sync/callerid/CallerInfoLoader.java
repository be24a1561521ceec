package me.sync.callerid;

import kotlinx.coroutines.flow.MutableStateFlow;

import me.sync.callerid.calls.flow.Optional;

public interface CallerInfoLoader {
    MutableStateFlow createStateFlow(String phoneNumber, CallType callType);
    MutableStateFlow getStateFlow(String phoneNumber);
    Optional<ContactInfo> getCallerInfo(String phoneNumber);

    void invalidate(String phoneNumber);
}
