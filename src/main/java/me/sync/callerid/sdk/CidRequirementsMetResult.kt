/*
 * Holds the yes-or-no result of a requirements check together with a message.
 */
package me.sync.callerid.sdk

data class CidRequirementsMetResult(
    val areMet: Boolean,
    val message: String
)
