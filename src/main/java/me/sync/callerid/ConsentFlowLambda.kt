/*
 * Turns a consent result into the ad flow that AdLoadingController collects. On success it loads
 * ads for the end of the call. When a preload slot is ready, a timer is merged in that emits
 * NoAdSuccessState after the slot duration, so collectors get a result even if no ad arrives.
 */
package me.sync.callerid

import com.hoc081098.flowext.timer
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import me.sync.admob.sdk.ConsentResult

internal class ConsentFlowLambda(
    private val owner: AdLoadingController
) {
    suspend operator fun invoke(consentResult: ConsentResult): Flow<Any?> {
        val value = if (consentResult == ConsentResult.Success) {
            var flow: Flow<Any?> = owner.getCompositeAdLoader().loadOnCallEnd(true)
            if (owner.cidAdsRetention.isPreloadReady()) {
                // The preload slot is read as milliseconds, so a slot of 3000 gives a 3-second
                // timer.
                val duration = owner.cidAdsRetention.getPreloadSlot().toDuration(DurationUnit.MILLISECONDS)
                val timerFlow = timer(0, duration)
                flow = merge(flow, ConsentTimerFlow(timerFlow))
            }
            flow
        } else {
            // Without consent, a ready preload slot gets NoAdSuccessState at once. Otherwise the
            // flow completes without emitting.
            if (owner.cidAdsRetention.isPreloadReady()) {
                flowOf(
                    AdLoadingController.NoAdSuccessState
                )
            } else {
                emptyFlow()
            }
        }

        return value
    }
}
