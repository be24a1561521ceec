/*
 * Joins KeyValueStore and ListenerRegistry into one type, adding nothing.
 */
package me.sync.callerid;

public interface KeyValueListenerStore extends KeyValueStore, ListenerRegistry {}
