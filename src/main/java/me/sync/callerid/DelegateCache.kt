/*
 * Caches one call-state listener per integer key under the instance lock, and remembers the first
 * key requested since the last reset.
 */
package me.sync.callerid

class DelegateCache {
    var key: Int? = null
    private val store = ListenerMap()

    @Synchronized
    fun getOrCreateDelegate(delegate: CallScreenHelper, key: Int): CallStateListener {
        if (this.key == null) {
            this.key = key
        }
        return getOrPutDelegate(delegate, key)
    }

    @Synchronized
    fun getOrPutDelegate(
        delegate: CallScreenHelper,
        key: Int
    ): CallStateListener = store.listeners.getOrPut(key) { PhoneCallStateListener(delegate) }

    @Synchronized
    fun clear() {
        resetKey()
        store.listeners.clear()
    }

    @Synchronized
    fun resetKey() {
        key = null
    }

}
