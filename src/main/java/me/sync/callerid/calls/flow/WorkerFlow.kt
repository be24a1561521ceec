/*
 * Turns WorkManager's LiveData for work matching a tag, or for one work id, into Flows. Each flow
 * observes forever while it is collected and removes the observer when collection ends. State
 * mirrors WorkInfo.State and adds NONE for an empty list.
 */
package me.sync.callerid.calls.flow

import android.content.Context
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.UUID
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object WorkerFlow {
    fun create(context: Context, tag: String): Flow<List<WorkInfo>> {
        return callbackFlow {
            val liveData = WorkManager.getInstance(context)
                .getWorkInfosByTagLiveData(tag)

            fun next(workInfo: List<WorkInfo>) {
                // trySend never suspends, so if the channel buffer is full this update is not
                // delivered.
                trySend(workInfo)
            }

            val observer = Observer(::next)
            log("observeForever:$tag")
            // LiveData only allows observeForever on the main thread, so these flows must be
            // collected there.
            liveData.observeForever(observer)

            // awaitClose suspends until the collector cancels, which keeps the observer attached;
            // callbackFlow requires this call.
            awaitClose {
                log("removeObserver:$tag")
                liveData.removeObserver(observer)
            }
        }.doOnNext {
            log("next:$tag::$it")
        }
    }

    fun create(context: Context, id: UUID): Flow<WorkInfo> {
        return callbackFlow {
            val liveData = WorkManager.getInstance(context)
                .getWorkInfoByIdLiveData(id)

            fun next(workInfo: WorkInfo) {
                trySend(workInfo)
            }

            val observer = Observer(::next)
            log("observeForever:$id")
            liveData.observeForever(observer)

            awaitClose {
                log("removeObserver:$id")
                liveData.removeObserver(observer)
            }
        }.doOnNext {
            log("next:$id::$it")
        }
    }

    enum class State {
        NONE,
        ENQUEUED,
        RUNNING,
        SUCCEEDED,
        FAILED,
        BLOCKED,
        CANCELLED,
        ;

        val inProgress: Boolean get() = inProgress(this)

        companion object {
            fun from(state: WorkInfo.State): State = when (state) {
                WorkInfo.State.ENQUEUED -> ENQUEUED
                WorkInfo.State.RUNNING -> RUNNING
                WorkInfo.State.SUCCEEDED -> SUCCEEDED
                WorkInfo.State.FAILED -> FAILED
                WorkInfo.State.BLOCKED -> BLOCKED
                WorkInfo.State.CANCELLED -> CANCELLED
            }

            fun from(workInfoList: List<WorkInfo>): State {
                // Only the first element decides the result, so [RUNNING, FAILED] gives RUNNING,
                // and an empty list gives NONE.
                workInfoList.getOrNull(0)?.state?.let { state ->
                    return from(state)
                }
                return NONE
            }

            // ENQUEUED and BLOCKED work counts as not in progress.
            fun inProgress(state: State) = when (state) {
                RUNNING -> true
                else -> false
            }
        }
    }

    // Logging is disabled.
    @Suppress("UNUSED_PARAMETER")
    private fun log(msg: String) {
    }
}
