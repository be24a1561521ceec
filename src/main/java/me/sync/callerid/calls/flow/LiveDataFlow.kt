/*
 * Bridges LiveData into a Flow tied to a LifecycleOwner. Each collection observes the LiveData
 * with that owner and forwards every value, then removes the observer when collection ends. asFlow
 * is an extension shortcut to the same builder.
 */
@file:JvmName("LivedataFlowKt")

package me.sync.callerid.calls.flow

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object LiveDataFlow {

    @ExperimentalCoroutinesApi
    fun <T> create(
        liveData: LiveData<T>,
        lifecycleOwner: LifecycleOwner
    ): Flow<T> {
        return callbackFlow {
            val observer = Observer<T> {
                // Values that don't fit the channel buffer are dropped instead of suspending the
                // observer callback.
                trySend(it)
            }

            liveData.observe(lifecycleOwner, observer)

            awaitClose {
                liveData.removeObserver(observer)
            }
        }
    }

}

@ExperimentalCoroutinesApi
fun <T> LiveData<T>.asFlow(lifecycleOwner: LifecycleOwner) =
    LiveDataFlow.create(this, lifecycleOwner)
