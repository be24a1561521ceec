/*
 * Receives calls seen in notifications: a new call, an update and a call's end, each answering
 * with a boolean.
 */
package me.sync.callerid;

public interface NotificationCallListener {
    boolean onNotificationCall(String number, SbnPerson sbnPerson, boolean checkActivity);

    boolean onNotificationCallUpdated(String phoneNumber, SbnPerson sbnPerson, boolean canNewCallBeShown);

    boolean onCallFinished(String phoneNumber, SbnPerson sbnPerson, boolean incomingCall, boolean canNewCallBeShown);

    boolean getHandleCallFinished();
}
