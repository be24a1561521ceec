package me.sync.callerid

/**
 * The SDK's fixed values (ConfigKeys): randomSuffix stands in for a missing advertising id.
 */
typealias Defaults = ConfigKeys
