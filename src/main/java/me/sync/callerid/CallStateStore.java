package me.sync.callerid;

import android.telephony.TelephonyManager;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

@Singleton
public final class CallStateStore {

    public final MutableStateFlow<PhoneStateWithNumber> mainState;

    public final MutableStateFlow<TelephonyStateWithNumber> secondaryState;

    /**
     * These fields are volatile so each write is visible across threads. The three are not updated
     * together atomically, so a reader can see a number from one call and a name from another.
     */
    public volatile String lastPhoneNumber;
    public volatile String lastName;
    public volatile String lastPhotoPath;
    /**
     * The number each detector saw last: the call screening service, the notification listener and
     * the phone-state receiver. The receiver falls back on the first two when a broadcast carries
     * no number.
     */
    public volatile String phoneFromCallScreeningService;
    public volatile String phoneFromNotificationListenerService;
    public volatile String phoneFromPhoneStateReceiver;

    @Inject
    public CallStateStore() {
        // Both flows start at CALL_STATE_IDLE, so a collector sees idle before any call event
        // arrives.
        mainState = StateFlowKt.MutableStateFlow(new PhoneStateWithNumber(CallScreenHelper.CallState.IDLE, null));
        secondaryState = StateFlowKt.MutableStateFlow(new TelephonyStateWithNumber(CallState.Companion.getIDLE(), null));
    }
}
