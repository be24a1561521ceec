/*
 * Distinguishes native from banner ad units, as AdUnit derives it.
 */
package me.sync.admob.sdk

enum class AdUnitType {
    Native,
    Banner,
}
