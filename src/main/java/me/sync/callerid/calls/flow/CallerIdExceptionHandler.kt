/*
 * Handles uncaught coroutine exceptions: rethrown when Debug.Log.isDebug() is true, otherwise
 * logged via Debug.Log.e. CallerIdScope passes the standard CoroutineExceptionHandler key.
 */
package me.sync.callerid.calls.flow

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import me.sync.callerid.calls.debug.Debug

class CallerIdExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Debug.Log.isDebug()) {
            throw exception
        } else {
            Debug.Log.e("Error", "Error", exception)
        }
    }
}
