/*
 * Bridges the ConsentRequester interface to the ads consent use case, passing the activity and the
 * start callback straight through.
 */
package me.sync.callerid.calls.setup

import android.app.Activity
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.RequestAdsConsentUseCase
import me.sync.callerid.ConsentRequester
import javax.inject.Inject

class CidConsentDelegate @Inject constructor(private val consentUseCase: RequestAdsConsentUseCase) :
    ConsentRequester {
    override fun requestConsent(
        activity: Activity,
        onStart: () -> Unit,
        onResult: (ConsentResult) -> Unit
    ) {
        // Each consent result is relayed unchanged to the caller's callback, and nothing is stored
        // between requests.
        consentUseCase.requestConsent(activity, onStart) { onResult(it) }
    }
}
