/*
 * Runs one native ad load and publishes its outcome as the loader's loading state. launch moves to
 * the IO context, sets Loading, then collects the loader's event flow until the first event
 * isSuccess accepts, keeping each failed-to-load event seen before it. A loaded ad becomes a
 * Success state. Otherwise an UnableToLoadNativeAdError holding the gathered failures is thrown,
 * caught and stored as an Error state.
 */
package me.sync.admob.ads.nativead

import java.util.concurrent.ConcurrentSkipListSet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import me.sync.admob.ads.nativead.CidNativeSingleAdLoader.UnableToLoadNativeAdError
import me.sync.admob.common.AppUtils
import me.sync.admob.common.flow.doOnNext
import me.sync.admob.common.flow.withIoContext
import me.sync.admob.logTimeOn
import me.sync.admob.sdk.CidNativeAd
import me.sync.admob.sdk.NativeAdLoadingState

internal class LoadNativeAdLauncher(
    private val loader: CidNativeSingleAdLoader
) {

    private fun logMessage(msg: String) {
        loader.logMessage(msg)
    }

    suspend fun launch() = withIoContext {

        loader.setLoadingState(NativeAdLoadingState.Loading)

        try {
            // The set is sorted by createdAt, which only counts whole seconds. A second failure in
            // the same second compares equal to the first and is not added.
            val errors = ConcurrentSkipListSet<NativeAdEvent.AdFailedToLoadEvent>()

            // Requests the ad and collects every failed-to-load event on the way
            val loadNativeAdFlow: Flow<NativeAdEvent> =
                loader.loadNativeAd2(loader.adUnit.id)
                    .doOnNext {
                        logMessage("loadNativeAd: loader : NEXT: $it")
                        if (it is NativeAdEvent.AdFailedToLoadEvent) {
                            errors += it
                        }
                    }

            val adFlow =
                loadNativeAdFlow
                    .logTimeOn(tag = "TimeOn", msg = "LoadNativeAd", filter = { loader.isSuccess(it) })
                    .firstOrNull { loader.isSuccess(it) }

            // This falls into run and throws if the flow ends with no success, or if the success
            // is not a NativeAdLoadedEvent.
            val success =
                (adFlow as? NativeAdEvent.NativeAdLoadedEvent)?.nativeAd
                    ?.let { CidNativeAd(it) }
                    ?: run {
                        val error = UnableToLoadNativeAdError(errors = errors.toList())
                        logMessage("loadNativeAd: loader : ERROR: 0: $error")
                        throw error
                    }

            logMessage("loadNativeAd: loader : SUCCESS")
            loader.setLoadingState(NativeAdLoadingState.Success(success))
        } catch (e: Throwable) {
            // Cancellation is rethrown so it reaches the coroutine instead of being stored as an
            // Error state.
            if (e is CancellationException) throw e

            logMessage("loadNativeAd: loader : ERROR: $e")
            loader.setLoadingState(NativeAdLoadingState.Error(throwable = e))

            if (e is UnableToLoadNativeAdError) {
                loader.logError("ErrorType: ${e.errorTypes}")
            }

            AppUtils.logError(e)
        }
    }

}
