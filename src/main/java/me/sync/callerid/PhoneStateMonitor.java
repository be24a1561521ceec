/*
 * Watches call state for one SIM slot: it wraps a PhoneStateForwarder and a lazily created
 * TelephonyManager for that slot, and start and stop register and unregister the forwarder with
 * it. The manager comes from TelephonyManagerProvider on first use, so constructing the monitor
 * touches no telephony service. The slot index doubles as the subscription id the forwarder
 * reports.
 */
package me.sync.callerid;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import me.sync.callerid.calls.debug.Debug;

public final class PhoneStateMonitor implements TelephonyController {
    public final PhoneStateForwarder phoneStateListener;
    public final int slotIndex;

    public final Lazy<TelephonyManager> telephonyManagerLazy;

    public PhoneStateMonitor(int slotIndex,
            Context context,
            Function0<SbnPerson> stateProvider,
            CallStateListener listener) {
        this.slotIndex = slotIndex;
        phoneStateListener = new PhoneStateForwarder(listener, slotIndex, stateProvider);
        telephonyManagerLazy = LazyKt.lazy(
                new TelephonyManagerProvider(context, slotIndex)
        );
    }

    @Override
    public int getSimSlot() {
        return slotIndex;
    }

    @Override
    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager) telephonyManagerLazy.getValue();
    }

    @Override
    public void onCallStateChanged(int callState,
            int subscriptionId,
            String phoneNumber,
            SbnPerson sbnPerson) {
        // The forwarder supplies its own slot id and SbnPerson, so the subscriptionId and
        // sbnPerson passed here do not reach the listener.
        phoneStateListener.onCallStateChanged(callState, phoneNumber);
    }

    /**
     * Registers the forwarder for call-state changes on this subscription's TelephonyManager.
     */
    public void start() {
        TelephonyManager tm = (TelephonyManager) telephonyManagerLazy.getValue();
        // With a null manager nothing is registered and the call does nothing.
        if (tm != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void stop() {
        try {
            TelephonyManager tm = (TelephonyManager) telephonyManagerLazy.getValue();
            if (tm != null) {
                // LISTEN_NONE unregisters the forwarder from call-state updates.
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            // In debug mode the failure is rethrown; otherwise it is logged and stop returns
            // normally.
            if (Debug.INSTANCE.isDebug()) throw e;
            ErrorLogger.logError(e);
        }
    }
}
