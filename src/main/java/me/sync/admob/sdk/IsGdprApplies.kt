/*
 * Three-way answer to whether GDPR applies, with an unknown case.
 */
package me.sync.admob.sdk

enum class IsGdprApplies {
    TRUE, FALSE, UNKNOWN
}
