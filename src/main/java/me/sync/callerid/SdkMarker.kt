package me.sync.callerid

/**
 * Marks a repository the component creates and hands to CallerIdManager2 (the call log one).
 */
interface SdkMarker
