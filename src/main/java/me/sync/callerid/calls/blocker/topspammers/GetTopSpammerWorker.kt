/*
 * Runs as a WorkManager coroutine job that refreshes the top-spammer list. Each run injects its
 * use cases, asks whether fetching is currently allowed, and only then fetches on an IO context.
 */
package me.sync.callerid.calls.blocker.topspammers

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import javax.inject.Inject

import me.sync.callerid.ActivityHooks
import me.sync.callerid.CanGetTopSpammersUseCase
import me.sync.callerid.TopSpammersUseCase
import me.sync.callerid.handleRequest
import me.sync.callerid.calls.flow.withIoContext

class GetTopSpammerWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    companion object {
        const val TAG = "GetTopSpammerWorker"
        /**
         * Evaluates to "periodic_GetTopSpammerWorker".
         */
        const val WORK_NAME = "periodic_$TAG"
    }

    /**
     * Set by the inject call in doWork, not by the constructor, so reading it before that call
     * throws UninitializedPropertyAccessException.
     */
    @Volatile
    @Inject
    internal lateinit var canGetTopSpammersUseCase: CanGetTopSpammersUseCase

    @Volatile
    @Inject
    internal lateinit var getTopSpammersUseCase: TopSpammersUseCase

    override suspend fun doWork(): ListenableWorker.Result {
        // Must come before handleRequest, whose block reads both injected fields.
        ActivityHooks.injectorAdapter.injector.inject(this)
        return handleRequest(10) {
            // Returning from the block without fetching leaves the Result to handleRequest.
            if (!canGetTopSpammersUseCase.canGetTopSpammers()) return@handleRequest
            withIoContext {
                getTopSpammersUseCase.fetchTopSpammers(skipIfFetched = false, fastQuota = false)
            }
        }
    }
}
