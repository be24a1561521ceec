/*
 * Maps a WorkInfo list, as the tag flow emits, straight to WorkerFlow.State.
 */
package me.sync.callerid.calls.flow

import androidx.work.WorkInfo

fun List<WorkInfo>.toState(): WorkerFlow.State = WorkerFlow.State.from(this)
