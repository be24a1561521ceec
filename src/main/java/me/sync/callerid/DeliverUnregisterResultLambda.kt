/*
 * Keeps a listener and an unregister result, and passes the result to the listener when invoked.
 */
package me.sync.callerid

import me.sync.callerid.sdk.result.UnregisterResult

internal class DeliverUnregisterResultLambda(
    private val listener: (UnregisterResult) -> Unit,
    private val result: UnregisterResult,
) {

    suspend operator fun invoke() {
        listener(result)
    }
}
