/*
 * Runs a GDPR consent update and records whether the device is in a GDPR country. check reports a
 * failure when the stored GDPR flag no longer matches a device outside GDPR countries. Otherwise
 * it updates consent with a usable activity, or retries once at the next activity resume. Consent
 * work runs as coroutines in one shared scope: success saves the flag and an error sends an
 * analytics failure.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context
import com.hoc081098.flowext.flowFromSuspend
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.AdsPrefsHelper
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.Country
import me.sync.admob.sdk.UpdateConsentUseCase
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ActivityLifecycleFlow
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnMain

@Singleton
internal class CheckGdprCountryUseCase @Inject constructor(
    @param:ApplicationContext private val context: Context,
    internal val adsPrefsHelper: AdsPrefsHelper,
    private val activeActivity: ActiveActivity,
    private val updateConsentUseCase: UpdateConsentUseCase,
    private val analyticsTracker: AnalyticsTracker,
) : ActivityAware {

    private val scope = ReusableCallerIdScope.create()

    override fun check(activity: Activity?) {
        // Only the stale-flag case fails here; a GDPR country whose flag is unset falls through to
        // a consent update.
        if (!Ads.isGdprCountry(context) && adsPrefsHelper.isGDPR()) {
            Debug.Log.v(TAG, "check: onFail")
            reportFailure()
            return
        }

        if (tryCheckWithActivity(activity)) {
            Debug.Log.v(TAG, "check: skip")
            return
        }

        // No usable activity yet: retry once when the next one shows up
        val flow = ActivityLifecycleFlow.create(context)
        // The retry passes null, so the active activity is read at resume time; its result is
        // ignored, so no further retry follows.
        flow.onTypeResume()
            .take(1)
            .flowOnMain()
            .doOnNext { tryCheckWithActivity(null) }
            .launchIn(scope)
    }

    /**
     * @return true if consent update was triggered, false otherwise.
     */
    fun tryCheckWithActivity(activity: Activity?): Boolean {
        // A supplied activity is used as is; the fallback active activity is used only while it is
        // neither finishing nor destroyed.
        val activityRef = activity ?: activeActivity.activity?.takeIf {
            !it.isFinishing && !it.isDestroyed
        }

        Debug.Log.d(TAG, "check: start :: $activityRef")
        activityRef?.let {
            // Read before the update starts, so the saved flag matches the country at launch time.
            val isGdprCountry = Ads.isGdprCountry(context)
            flowFromSuspend { updateConsentUseCase.doUpdateConsent(it) }
                .doOnNext { consentResult ->
                    when (consentResult) {
                        ConsentResult.Success -> {
                            adsPrefsHelper.setGDPR(isGdprCountry)
                        }

                        is ConsentResult.Error -> {
                            reportFailure()
                        }
                    }
                }
                .take(1)
                .launchIn(scope)
            // True means the update was launched, not that it finished or succeeded.
            return true
        }
        return false
    }

    fun reportFailure() {
        val country = Country(context)
        // Falls back to "?" when no country code is available.
        val code = country.get() ?: "?"
        val log = country.getLog()
        Debug.Log.d(TAG, "onFail :: " + country.getLog() + " :: " + country.get())
        analyticsTracker.putValues("GDPR_CHECK_FAILED", mapOf("COUNTY" to code, "COUNTRY_FULL" to log))
    }

    companion object {
        private const val TAG = "CheckGdprCountryUseCase"
    }
}
