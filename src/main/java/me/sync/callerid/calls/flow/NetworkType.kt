/*
 * Classifies a connection as cellular, Wi-Fi, or OTHER for every other kind.
 */
package me.sync.callerid.calls.flow

enum class NetworkType {
    CELLULAR,
    WIFI,
    OTHER
}
