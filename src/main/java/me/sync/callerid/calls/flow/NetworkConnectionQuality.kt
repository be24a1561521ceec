/*
 * Graded connection quality; ordinals rise from POOR to EXCELLENT, and UNKNOWN has the highest
 * ordinal.
 */
package me.sync.callerid.calls.flow

enum class NetworkConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
