/*
 * Stores a listener and a suggestion result; invoking it calls the listener once with that result.
 */
package me.sync.callerid

import me.sync.callerid.sdk.result.SuggestNameResult

internal class NotifySuggestResultLambda(
    private val listener: (SuggestNameResult) -> Unit,
    private val result: SuggestNameResult,
) {

    suspend operator fun invoke() {
        listener(result)
    }
}
