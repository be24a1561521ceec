package me.sync.callerid;

import android.telephony.PhoneStateListener;

import kotlin.jvm.functions.Function0;

import me.sync.callerid.calls.flow.ExtentionsKt$asFlow$2$listener$1;

public final class PhoneStateForwarder extends PhoneStateListener {

    public final CallStateListener listener;
    public final int subscriptionId;
    public final Function0<SbnPerson> stateProvider;

    public PhoneStateForwarder(ExtentionsKt$asFlow$2$listener$1 listener,
            int subscriptionId,
            Function0<SbnPerson> stateProvider) {
        this.listener = listener;
        this.subscriptionId = subscriptionId;
        this.stateProvider = stateProvider;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        listener.onCallStateChanged(state, subscriptionId, incomingNumber, stateProvider.invoke());
    }
}
