package me.sync.callerid;

public interface EventHandler {
    /**
     * Callback that receives one Reminder2 to handle.
     */
    void handle(Reminder2 reminder);
}
