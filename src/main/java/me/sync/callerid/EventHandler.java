package me.sync.callerid;

public interface EventHandler {
    /**
     * Callback that receives one ReminderOption to handle.
     */
    void handle(ReminderOption reminder);
}
