/*
 * Turns a LifecycleOwner's lifecycle events into a cold Flow. Each collection registers an
 * observer that forwards every event, and cancelling collection removes that observer.
 */
package me.sync.callerid.calls.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object LifecycleFlow {
    @ExperimentalCoroutinesApi
    fun create(lifecycleOwner: LifecycleOwner): Flow<Lifecycle.Event> {
        return callbackFlow {
            val lifecycleObserver = object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
                fun onEvent(
                    owner: LifecycleOwner,
                    event: Lifecycle.Event
                ) {
                    // trySend never suspends, so if the channel buffer is full the event is
                    // dropped rather than blocking the lifecycle callback.
                    trySend(event)
                }
            }

            lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
            // Keeps the producer open until the collector cancels; callbackFlow fails if its block
            // returns without awaitClose.
            awaitClose {
                lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
            }
        }
    }
}
