/*
 * Wraps each observer so it fires only while a shared pending flag is set. setValue raises the
 * flag, and the first wrapped observer to run clears it. Observers that run later, and
 * redeliveries after a lifecycle restart, get nothing.
 */
package me.sync.callerid

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import me.sync.callerid.calls.debug.Debug

/**
 * A MutableLiveData that delivers each newly set value only once,
 * to the first observer that receives it.
 */
open class SingleEventLiveData<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<in T>
    ) {

        if (hasActiveObservers()) {
            Debug.Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
        }

        super.observe(
            owner,
            Observer { t ->
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            })
    }

    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }
}
