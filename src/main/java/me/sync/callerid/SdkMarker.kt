package me.sync.callerid

/**
 * Marks a repository the component creates and hands to CallLogWatcher (the call log one).
 */
interface SdkMarker
