/*
 * Maps each UnregisterResult to exactly one method of the public unregister callback.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.result.UnregisterResult

class UnregisterResultCallback(private val callback: CallerIdSdk.IUnregisterCallback) :
    Function1<UnregisterResult, Unit> {
    override fun invoke(result: UnregisterResult) {
        when (result) {
            UnregisterResult.Success -> {
                callback.onUnregisterSuccess()
            }
            UnregisterResult.FailedToUnregister -> {
                // A plain failure uses the error's default constructor, while the not-initialized
                // case passes 1, so the two failures produce different errors.
                callback.onUnregisterError(CallerIdSdk.UnregisterError())
            }
            UnregisterResult.ErrorNotInitializedYet -> {
                callback.onUnregisterError(CallerIdSdk.UnregisterError(1))
            }
        }
    }
}
