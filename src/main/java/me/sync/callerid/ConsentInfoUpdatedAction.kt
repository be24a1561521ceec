package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

/**
 * Runs once the consent info is up to date for a screened call: the ads for the after-call screen
 * are preloaded then, never before.
 */
internal class ConsentInfoUpdatedAction(
    private val delegate: CallScreeningDelegate,
) : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        Debug.Log.v("CallScreeningServiceDelegate", "onScreenCall::updateConsentInfo: DONE -> preload")
        delegate.compositeAdLoader.preload()
    }
}
