/*
 * Contract for being told that a reminder's result is ready.
 */
package me.sync.callerid;

public interface ActionDispatcher {
    void onResultReady(Reminder reminder);
}
