/*
 * Decides whether and when to show the after-call screen once a call ends. openAfterCall stops
 * when the after-call setting is off, hides both call overlays and keeps an after-call screen that
 * is already up for the same number. Otherwise it opens a new one, either at once or after waiting
 * on the ad loader for a delay taken from remote config. scheduleAfterCallView is a separate path:
 * it posts a check to the main thread that brings a paused after-call screen back to the front.
 * Pending ad waits live in scope and pending posts in mainHandler, and each entry point clears its
 * own before starting anew.
 */
package me.sync.callerid

import android.os.Handler
import android.os.Looper
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.common.isResumed
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.settings.CidSettingsRepository

class AfterCallControllerImpl @Inject constructor(
    private val compositeAdLoader: IAdCompositeLoader,
    private val settingsRepository: CidSettingsRepository,
    internal val activityNavigationManager: ActivityNavigationManager,
    internal val events: CidEventHub,
    private val sdkInternalSettingsRepository: SdkSettingsRepository,
    private val activeActivity: ActiveActivity,
    private val incomingCallController: ConfigurableMarker,
    private val outgoingCallController: OutgoingCallController,
) : AfterCallController {

    internal val mainHandler = Handler(Looper.getMainLooper())
    private val scope: ReusableCallerIdScope = ReusableCallerIdScope.create()

    override fun openAfterCall(
        callUuid: String,
        phoneNumber: String,
        source: CallSource?,
        callType: CallHistoryType,
        callTime: Long
    ): Boolean {
        val afterCallDisabled = !settingsRepository.afterCallEnabled
        if (afterCallDisabled) return false

        // Drops an ad wait still pending from an earlier call, so only the newest call's screen
        // gets opened.
        scope.clear()

        incomingCallController.hide()
        outgoingCallController.hide()

        val currentActivity = activeActivity.activity
        val currentAfterCallActivity = currentActivity as? CidAfterCallActivity
        // Keeps the current screen only when it is an after-call screen that is not finishing and
        // shows the same number; then nothing new opens, but true is still returned.
        val shouldFinishCurrent = currentAfterCallActivity == null ||
                currentAfterCallActivity.isFinishing ||
                currentAfterCallActivity.phoneNumber != phoneNumber

        if (shouldFinishCurrent) {
            currentAfterCallActivity?.finish()
        } else {
            Debug.Log.e("AfterCallController", "showAfterCallView: cancel")
            return true
        }

        Debug.Log.v("AfterCallController", "showAfterCallView: afterAdsPrefetch")

        val after = compositeAdLoader
        val afterAdsPrefetchTimeoutMs = sdkInternalSettingsRepository.remoteConfig.adsAfterCallDelay.toLong()

        // Opens a little before the remote delay ends: 1000 gives 780, 150 stays 150, and 0 or
        // less opens at once.
        val afterDelayMs = when {
            afterAdsPrefetchTimeoutMs <= 0L -> 0L
            afterAdsPrefetchTimeoutMs > 220L -> afterAdsPrefetchTimeoutMs - 220L
            else -> afterAdsPrefetchTimeoutMs
        }

        val open = AfterCallOpenAction(
            this,
            phoneNumber,
            callType,
            callTime,
            source
        )

        if (afterDelayMs <= 0L) {
            open()
        } else if (!after.isLoading) {
            open()
        } else {
            // Opens on the first ad loading state, or once the delay runs out
            withTimeoutFallback(
                after.adLoadingState
                    .take(1)
                    .map { },
                afterDelayMs,
                Unit
            )
                .doOnNext { open() }
                .launchIn(scope)
        }
        return true
    }

    fun scheduleAfterCallView(
        phoneNumber: String,
        callType: CallHistoryType,
        callTime: Long,
        source: CallSource?
    ) {
        // Removes any earlier post, so only the latest schedule runs, 450 ms from now on the main
        // thread.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({
            resumeAfterCallIfIdle(this, phoneNumber, callType, callTime, source)
        }, 450)
    }

    companion object {
        private fun resumeAfterCallIfIdle(
            outer: AfterCallControllerImpl,
            phoneNumber: String,
            callType: CallHistoryType,
            callTime: Long,
            source: CallSource?
        ) {
            // Acts only while an after-call screen is the active activity and is not resumed;
            // otherwise nothing happens.
            val activity = outer.activeActivity.activity as? CidAfterCallActivity ?: return
            val isResumed = activity.isResumed
            Debug.Log.v("AfterCallController", "afterCallActivity isResumed: ${activity.isResumed}")
            if (isResumed) return

            val intent = outer.activityNavigationManager.getResumeAfterCallIntent(
                activity,
                phoneNumber,
                callType,
                callTime,
                source,
            )
            outer.activityNavigationManager.resumeAfterCallActivity(
                intent,
                activity,
            )
        }
    }
}
