package me.sync.admob

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Thread-safe list of loaders or listeners; iteration works on a snapshot, so a listener may
 * unregister itself while an event is dispatched.
 */
class SingleAdLoaderList<T> : CopyOnWriteArrayList<T>() {

    fun registerListener(listener: T) {
        addIfAbsent(listener)
    }

    fun unregisterListener(listener: T) {
        remove(listener)
    }

    fun unregisterListeners() {
        clear()
    }

    /**
     * Calls [onEvent] on every registered item, in registration order.
     */
    fun onEvent(onEvent: T.() -> Unit): SingleAdLoaderList<T> {
        forEach { it.onEvent() }
        return this
    }
}
