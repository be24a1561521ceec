package me.sync.callerid;

/**
 * Joins call event listening and call state handling in one type.
 */
public interface NotificationCallStateDelegate extends CallEventListener, CallStateDelegate {}
