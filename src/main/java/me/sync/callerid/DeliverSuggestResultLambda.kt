/*
 * Keeps a listener and a name-suggestion result, and calls the listener with that result when
 * invoked.
 */
package me.sync.callerid

import me.sync.callerid.sdk.result.SuggestNameResult

internal class DeliverSuggestResultLambda(
    private val listener: (SuggestNameResult) -> Unit,
    private val result: SuggestNameResult,
) {

    suspend operator fun invoke() {
        listener(result)
    }
}
