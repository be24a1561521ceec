package me.sync.callerid

/**
 * A permission controller driven by the setup controller's init and shutDown.
 */
interface Listenable : EventSource
