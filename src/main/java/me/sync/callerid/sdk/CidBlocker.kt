/*
 * Decides whether to block a call and carries it out, driven by rules added through both holders.
 */
package me.sync.callerid.sdk

interface CidBlocker : CidBlockerRulesHolder, CidBlockerActionRulesHolder {
    suspend fun shouldBlock(
        phoneNumber: String,
        isPrivate: Boolean,
    ): Boolean

    suspend fun block(
        phoneNumber: String,
        isPrivate: Boolean,
        reject: suspend () -> Boolean,
        ifNotRejected: suspend () -> Unit,
        answer: suspend () -> Unit,
    ): Boolean
}
