/*
 * Call-state listener that also exposes its SIM slot, TelephonyManager and stop().
 */
package me.sync.callerid;

import android.telephony.TelephonyManager;

public interface TelephonyController extends CallStateListener {
    void stop();

    int getSimSlot();

    TelephonyManager getTelephonyManager();
}
