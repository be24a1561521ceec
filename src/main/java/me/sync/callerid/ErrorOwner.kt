package me.sync.callerid

import kotlinx.coroutines.CoroutineScope

/**
 * Owner of a flow that ErrorHandler restarts after an error: the retry is launched in scope.
 */
internal interface ErrorOwner {
    val scope: CoroutineScope

    suspend fun retryAfterError()
}
