/*
 * Receives call-state changes with the subscription id, number and an SbnPerson.
 */
package me.sync.callerid;

public interface CallStateListener {
    void onCallStateChanged(int callState, int subscriptionId, String phoneNumber, SbnPerson sbnPerson);
}
