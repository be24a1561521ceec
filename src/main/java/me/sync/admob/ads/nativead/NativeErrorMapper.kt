/*
 * Builds an AdLoader whose SDK callbacks become NativeAdEvent values, and maps failure events to
 * AdErrorCode. createNativeAdLoader adds a native-ad handler and an AdListener to the given
 * builder. Each callback wraps its event in an EventWrapper and pushes it into one shared events
 * holder. That holder is returned with the built loader in a FlowNativeAdLoader, for consumers to
 * collect. toErrorCode is a separate lookup on the SDK error code.
 */
package me.sync.admob.ads.nativead

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import me.sync.admob.AdErrorCode
import me.sync.admob.EventWrapper
import me.sync.admob.FlowNativeAdLoader
import me.sync.admob.NativeAdEvents
import me.sync.admob.common.AppUtils
import me.sync.admob.common.Debug

internal object NativeErrorMapper {

    fun createNativeAdLoader(
        adLoaderBuilder: AdLoader.Builder
    ): FlowNativeAdLoader {

        // Each built loader gets one holder, and the handler and every listener callback below
        // emit into it.
        val events = NativeAdEvents<NativeAdEvent>(3)

        val adLoader = adLoaderBuilder
            .forNativeAd { nativeAd ->
                onNativeAdLoaded(events, nativeAd)
            }
            .withAdListener(object : AdListener() {

                // tryEmit is used because SDK callbacks are plain functions that cannot suspend.
                // Its result is not checked.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    logDebug("onAdFailedToLoad: $error")
                    events.sharedFlow.tryEmit(EventWrapper(NativeAdEvent.AdFailedToLoadEvent(error)))
                }

                override fun onAdClicked() {
                    logDebug("onAdClicked")
                    events.sharedFlow.tryEmit(EventWrapper(NativeAdEvent.AdClickedEvent))
                }

                override fun onAdClosed() {
                    logDebug("onAdClosed")
                    events.sharedFlow.tryEmit(EventWrapper(NativeAdEvent.AdClosedEvent))
                }

                override fun onAdImpression() {
                    logDebug("onAdImpression")
                    events.sharedFlow.tryEmit(EventWrapper(NativeAdEvent.AdImpressionEvent))
                }

                // This callback carries no ad. The ad itself arrives through forNativeAd as a
                // NativeAdLoadedEvent.
                override fun onAdLoaded() {
                    logDebug("onAdLoaded")
                    events.sharedFlow.tryEmit(EventWrapper(NativeAdEvent.AdLoadedEvent))
                }

                override fun onAdOpened() {
                    logDebug("onAdOpened")
                    events.sharedFlow.tryEmit(EventWrapper(NativeAdEvent.AdOpenedEvent))
                }

                override fun onAdSwipeGestureClicked() {
                    logDebug("onAdSwipeGestureClicked")
                    events.sharedFlow.tryEmit(EventWrapper(NativeAdEvent.AdSwipeGestureClickedEvent))
                }
            })
            .build()

        return FlowNativeAdLoader(
            loader = adLoader,
            events = events
        )
    }

    /**
     * Logs the mediation adapter class, which prints null when responseInfo is missing, and stamps
     * the event with the current epoch second.
     */
    private fun onNativeAdLoaded(
        events: NativeAdEvents<NativeAdEvent>,
        nativeAd: NativeAd
    ) {
        logDebug("Native ad adapter class name:" + nativeAd.responseInfo?.mediationAdapterClassName)

        val onNativeAdLoaded = NativeAdEvent.NativeAdLoadedEvent(
            nativeAd = nativeAd,
            createdAt = AppUtils.nowEpochSeconds()
        )

        events.sharedFlow.tryEmit(
            EventWrapper(onNativeAdLoaded)
        )
    }

    /**
     * Maps only the SDK's error code. For example, an event built from a throwable has a null
     * error, matches no branch and yields OTHER, as does any code not listed here.
     */
    fun toErrorCode(event: NativeAdEvent.AdFailedToLoadEvent): AdErrorCode =
        when (event.error?.code) {
            AdRequest.ERROR_CODE_APP_ID_MISSING ->
                AdErrorCode.ERROR_CODE_APP_ID_MISSING
            AdRequest.ERROR_CODE_INTERNAL_ERROR ->
                AdErrorCode.ERROR_CODE_INTERNAL_ERROR
            AdRequest.ERROR_CODE_INVALID_AD_STRING ->
                AdErrorCode.ERROR_CODE_INVALID_AD_STRING
            AdRequest.ERROR_CODE_INVALID_REQUEST ->
                AdErrorCode.ERROR_CODE_INVALID_REQUEST
            AdRequest.ERROR_CODE_MEDIATION_NO_FILL ->
                AdErrorCode.ERROR_CODE_MEDIATION_NO_FILL
            AdRequest.ERROR_CODE_NETWORK_ERROR ->
                AdErrorCode.ERROR_CODE_NETWORK_ERROR
            AdRequest.ERROR_CODE_NO_FILL ->
                AdErrorCode.ERROR_CODE_NO_FILL
            AdRequest.ERROR_CODE_REQUEST_ID_MISMATCH ->
                AdErrorCode.ERROR_CODE_REQUEST_ID_MISMATCH
            else -> AdErrorCode.OTHER
        }

    /**
     * Every message from this mapper is logged as verbose under the FlowAdLoader tag.
     */
    private fun logDebug(message: String) {
        Debug.DebugLog.logVerbose("FlowAdLoader", message)
    }
}
