/*
 * Callback taking an SmsReceiver and a DialogMessage result to handle.
 */
package me.sync.callerid;

public interface ResultHandler {
    void handleResult(SmsReceiver receiver, DialogMessage result);
}
