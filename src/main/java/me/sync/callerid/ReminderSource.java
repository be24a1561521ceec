package me.sync.callerid;

/**
 * Only one source is declared: Callback.
 */
public enum ReminderSource {
    Callback
}
