/*
 * Provides refreshed caller info for the after-call number. The suspending path loads it through
 * the lookup and throws SingletonError when the result is null, while the plain path untracks the
 * call.
 */
package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.AfterCallParams.AfterCallArgs

internal class CallerIdInfoRepository @Inject constructor(
    private val args: AfterCallArgs,
    private val callInfoUseCase: GeoLocationLookup,
    private val callerIdInfoLoader: CallerInfoLoader,
) : Refreshable {

    override suspend fun refreshSuspending(): CallFullInfo {
        return callInfoUseCase.loadCallInfo(args.phoneNumber) ?: throw SingletonError
    }

    override fun refresh() {
        callerIdInfoLoader.untrackCall(args.phoneNumber)
    }
}
