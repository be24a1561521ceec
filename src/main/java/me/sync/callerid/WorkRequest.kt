/*
 * Runs a worker's request and turns the outcome into a WorkManager result. Completion gives
 * success, and a recoverable error gives retry while the attempt count is within the limit. Every
 * other error gives success, so the work is not rerun.
 */
package me.sync.callerid

import androidx.work.ListenableWorker
import me.sync.callerid.calls.debug.Debug

suspend fun ListenableWorker.handleRequest(
    attemptsLimit: Int,
    request: suspend () -> Unit
): ListenableWorker.Result {
    return try {
        request()
        ListenableWorker.Result.success()
    } catch (err: Throwable) {
        Debug.Log.w(this::class.java.simpleName, " Error: attempt: $runAttemptCount", err)

        if (err.isRecoverableError().not()) {
            return ListenableWorker.Result.success()
        } else if (runAttemptCount <= attemptsLimit) {
            return ListenableWorker.Result.retry()
        }

        return ListenableWorker.Result.success()
    }
}

// Only HTTP errors outside the 4xx range are worth retrying.
fun Throwable.isRecoverableError(): Boolean {
    return when {
        // Integer division takes the status class: 503 gives 5 and is retried, and 404 gives 4 and
        // is not. Errors that are not HTTP errors are never retried.
        isHttp() -> getHttpCodeOrNegative() / 100 != 4
        else -> false
    }
}
