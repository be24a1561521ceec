package me.sync.callerid

/**
 * The SDK-wide event bus is the singleton CidEventHub.
 */
typealias CidEventBus = CidEventHub
