/*
 * Adapts the platform PhoneStateListener to CallStateListener, adding the fixed subscription id
 * given at construction and an SbnPerson fetched from stateProvider at the moment each state
 * change arrives.
 */
package me.sync.callerid;

import android.telephony.PhoneStateListener;

import kotlin.jvm.functions.Function0;


public final class PhoneStateForwarder extends PhoneStateListener {

    public final CallStateListener listener;
    public final int subscriptionId;
    public final Function0<SbnPerson> stateProvider;

    public PhoneStateForwarder(CallStateListener listener,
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
