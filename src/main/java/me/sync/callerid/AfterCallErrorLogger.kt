/*
 * Logs an after-call failure, closes the owner's view if one is attached, then marks the owner as
 * closed.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class AfterCallErrorLogger(
    private val owner: AfterCallParams,
    private val error: Exception,
) {
    suspend operator fun invoke() {
        Debug.Log.e("AfterCall error", "Error", error)
        owner.view?.close()
        owner.closed = true
    }
}
