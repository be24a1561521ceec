/*
 * Call-screening action that first sends a destroy signal for the after-call activity. It then
 * starts the consent update flow in the delegate's caller-ID scope and runs the updated-info
 * action on each emission.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.launchIn
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.sdk.CidAfterCallActivity

internal class UpdateConsentInfoAction(
    private val delegate: CallScreeningDelegate,
    private val consentUpdateUseCase: ConsentUpdateUseCase,
) : Function0<Unit> {
    override fun invoke() {
        CidAfterCallActivity.sendDestroy(delegate.context)

        Debug.Log.v("CallScreeningServiceDelegate", "onScreenCall::updateConsentInfo: START")

        this.consentUpdateUseCase.updateContent()
            .doOnNext(ConsentInfoUpdatedAction(delegate))
            .launchIn(this.delegate.callerIdScope)
    }
}
