/*
 * Classifies a connection as cellular, Wi-Fi or anything else.
 */
package me.sync.admob.common.flow

enum class NetworkType {
    CELLULAR, WIFI, OTHER
}
