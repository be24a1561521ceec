/*
 * Only logs a verbose "observeChanges: NEXT" message each time it is invoked.
 */
package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

class ObserveChangesContinuation(
) {
    operator suspend fun invoke() {
        Debug.Log.v(
            "CallerIdManager",
            "observeChanges: NEXT",
        )
    }
}
