package me.sync.callerid

/**
 * The incoming-call overlay controller.
 */
interface ConfigurableMarker : Configurable
