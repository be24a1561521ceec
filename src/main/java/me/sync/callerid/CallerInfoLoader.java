package me.sync.callerid;

import kotlinx.coroutines.flow.MutableStateFlow;

import me.sync.callerid.calls.flow.Optional;

/**
 * Loads and keeps the caller info of the numbers of ongoing calls, one state flow per number.
 */
public interface CallerInfoLoader {
    MutableStateFlow<Optional<Contact2>> trackCall(String phoneNumber, CallType activeCallType);

    void untrackCall(String phoneNumber);

    MutableStateFlow<Optional<Contact2>> getCallFlow(String phoneNumber);

    Optional<Contact2> getCallInfo(String phoneNumber);
}
