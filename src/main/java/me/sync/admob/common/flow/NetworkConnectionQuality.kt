/*
 * Lists connection quality levels from POOR to EXCELLENT, plus a separate UNKNOWN value.
 */
package me.sync.admob.common.flow

enum class NetworkConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
