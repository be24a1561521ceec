/*
 * Runs a GDPR consent update before an ad preload, and only when every gate holds: GDPR country,
 * ads enabled, preload wanted, GDPR applies, ads allowed and the consent manager cannot yet
 * request ads. With a live activity it runs the consent update on it. Without one it starts a
 * dedicated consent activity and waits for the result watcher. If any gate fails, it emits one
 * Unit at once so the caller can go on without a prompt.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import com.hoc081098.flowext.flowFromSuspend
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.IShouldPreloadAdCondition
import me.sync.admob.sdk.IsGdprApplies
import me.sync.admob.sdk.UpdateConsentResultWatcher
import me.sync.admob.sdk.UpdateConsentUseCase
import me.sync.admob.sdk.waitForConsentResult
import me.sync.callerid.calls.activity.UpdateConsentActivity
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.doOnNext

class UpdateConsentBeforePreloadUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val resultWatcher: UpdateConsentResultWatcher,
    private val adsConsentManager: ICidAdsConsentManager,
    private val adsPrefsHelper: AdsPrefsHelper,
    private val sdkInternalSettingsRepository: SdkSettingsRepository,
    private val shouldPreloadAdCondition: IShouldPreloadAdCondition,
    private val activeActivity: ActiveActivity,
    private val updateConsentUseCase: UpdateConsentUseCase,
) : ConsentUpdateUseCase {

    /**
     * The live-activity branch is lazy, because flowFromSuspend runs the update only when the flow
     * is collected. The fallback branch asks for the activity launch as soon as this is called,
     * even before anyone collects the result.
     */
    override fun updateContent(): Flow<Unit> {
        return if (Ads.isGdprCountry(context) &&
            sdkInternalSettingsRepository.shouldDisplayAds() &&
            shouldPreloadAdCondition.shouldPreloadCurrentAd() &&
            adsPrefsHelper.isGdprApplies() == IsGdprApplies.TRUE &&
            adsPrefsHelper.canShowAds() &&
            !adsConsentManager.canRequestAds
        ) {
            // A finishing or destroyed activity counts as missing, so the launch path below is
            // used instead.
            val activity = activeActivity.activity
                ?.takeIf { !it.isFinishing && !it.isDestroyed }
            Debug.Log.d("UpdateConsentBeforePreloadUseCase", "updateContent: start :: $activity")
            if (activity != null) {
                // Each consent result is turned into Unit, so both branches return the same
                // Flow<Unit> type.
                ConsentResultFlow(
                    flowFromSuspend { updateConsentUseCase.doUpdateConsent(activity) }
                        .doOnNext { result ->
                            Debug.Log.d(
                                "UpdateConsentBeforePreloadUseCase",
                                "updateContent: done : $result"
                            )
                        }
                )
            } else {
                // No usable activity: ask for consent in a dedicated activity and wait for its result
                runOnMainThread {
                    // Whether the app is in the background is read at launch time and picks the
                    // task flags below.
                    val isBackground = !activeActivity.isForeground
                    context.startActivity(
                        Intent(
                            context,
                            UpdateConsentActivity::class.java
                        ).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            // A NEW_TASK flag is always added here, since the launch uses the
                            // application context.
                            addFlags(
                                if (isBackground) {
                                    // In the background, CLEAR_TASK together with NEW_TASK opens
                                    // the consent screen in a task that has been cleared.
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                } else {
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                            )
                        }
                    )
                }
                // This flow finishes the wait once the consent activity reports its outcome to the
                // shared watcher.
                resultWatcher.waitForConsentResult().doOnNext {
                    Debug.Log.d("UpdateConsentBeforePreloadUseCase", "updateContent: done")
                }
            }
        } else {
            Debug.Log.d("UpdateConsentBeforePreloadUseCase", "updateContent: canceled")
            flowOf(Unit)
        }
    }
}
