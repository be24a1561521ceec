package me.sync.callerid

import android.os.Looper

/**
 * Throws IllegalStateException when called off the main thread.
 */
fun verifyMain() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        throw IllegalStateException("Must be called on the main thread")
    }
}
