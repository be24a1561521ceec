package me.sync.callerid

import javax.inject.Inject

internal class CallerIdInfoRepository @Inject constructor(
    private val args: AfterCallArgs,
    private val callInfoUseCase: GeoLocationLookup,
    private val callerIdInfoLoader: CallerInfoLoader,
) : CallerInfoSource {

    override suspend fun loadCallInfo(): CallFullInfo {
        // A null lookup result is turned into SingletonError rather than returned, so callers
        // never receive a missing CallFullInfo.
        return callInfoUseCase.lookup(args.number) ?: throw SingletonError
    }

    override fun clearCache() {
        callerIdInfoLoader.untrackCall(args.number)
    }
}
