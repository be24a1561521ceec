/*
 * Callback run after a consent update finishes. Unless a forced update was requested, a user
 * already marked as GDPR triggers another country check through the use case; otherwise it only
 * logs success.
 */
package me.sync.callerid

import me.sync.admob.sdk.ConsentResult
import me.sync.callerid.calls.debug.Debug

internal class GdprConsentResultLambda(
    private val forceUpdate: Boolean,
    private val useCase: CheckGdprCountryUseCase,
) : suspend (ConsentResult) -> Unit {

    override suspend operator fun invoke(updateResult: ConsentResult) {
        Debug.Log.v(
            "CheckGdprCountryUseCase",
            "updateContent: done : $updateResult"
        )

        if (!this.forceUpdate && this.useCase.adsPrefsHelper.isGDPR()) {
            this.useCase.check(null)
        } else {
            Debug.Log.v(
                "CheckGdprCountryUseCase",
                "updateContent: onSuccess"
            )
        }
    }
}
