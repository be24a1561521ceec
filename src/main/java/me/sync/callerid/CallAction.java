/*
 * Names the four actions that can be taken on a call.
 */
package me.sync.callerid;

public enum CallAction {
    ANSWER_INCOMING_CALL,
    REJECT_INCOMING_CALL,
    DISMISS_ACTIVE_CALL,
    CALL_BACK,
}
