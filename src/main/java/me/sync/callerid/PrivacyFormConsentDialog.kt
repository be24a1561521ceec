/*
 * Shows the ads library's privacy-options consent form to users in GDPR regions and reports the
 * outcome through a lambda, a suspend result or a listener interface; the suspend and listener
 * variants both delegate to the lambda variant. Each request clears the shared reusable scope,
 * checks connectivity and region, then, inside that scope, refreshes consent info, shows the form,
 * retries on failure and maps the library result to the caller-facing type. A lifecycle stream
 * combined with the latest show event clears the scope when the activity that asked for the form
 * is destroyed.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.coroutines.resume

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import me.sync.admob.sdk.Ads
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ActivityLifecycleEvent
import me.sync.callerid.calls.flow.ActivityLifecycleEventType
import me.sync.callerid.calls.flow.ActivityLifecycleFlow
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.CidPrivacyFormConsentError
import me.sync.callerid.sdk.CidPrivacyFormConsentResult
import me.sync.callerid.sdk.ConsentDialog
import me.sync.callerid.sdk.ICidPrivacyFormConsentResultCallback

@Singleton
internal class PrivacyFormConsentDialog @Inject constructor(
    @ApplicationContext private val context: Context,
    private val adsConsentManager: ICidAdsConsentManager,
) : ConsentDialog {

    /**
     * Holds the simple class name of the requesting activity, compared by equality with each
     * lifecycle event's className.
     */
    data class OnShowEvent(val activityClass: String)

    /**
     * The only scope that request work runs in; each new request, each delivered result and
     * destroy of the requesting activity all clear it.
     */
    private val scope: ReusableCallerIdScope = ReusableCallerIdScope.create()

    /**
     * Combined with showEvents below; combine emits only once both buses have emitted, so destroy
     * events before the first show request are ignored.
     */
    private val lifecycleEvents = SharedEventBus<ActivityLifecycleEvent>()
    private val showEvents = SharedEventBus<OnShowEvent>()

    init {
        /**
         * Kept apart from the reusable scope so that clearing it never stops these two collectors.
         */
        val callerIdScope = CallerIdScope.create()
        ActivityLifecycleFlow.create(context)
            .doOnNext { lifecycleEvents.publish(it) }
            .launchIn(callerIdScope)

        // on activity destroy clear coroutine scope
        combine(
            lifecycleEvents.events,
            showEvents.events
        ) { lifecycleEvent, showEvent ->
            return@combine Pair(lifecycleEvent, showEvent)
        }
            .filter { (lifecycleEvent, showEvent) -> lifecycleEvent.className == showEvent.activityClass }
            .filter { it.first.type == ActivityLifecycleEventType.DESTROY }
            .doOnNext { scope.clear() }
            .launchIn(callerIdScope)
    }

    override suspend fun showPrivacyOptionsForm(
        activity: Activity,
    ): CidPrivacyFormConsentResult {
        // If scope.clear() cancels the flow before a result is delivered, the callback never runs,
        // so the end of the scope's job cancels this call instead.
        return suspendCancellableCoroutine { continuation ->
            showPrivacyOptionsForm(
                activity,
                callback = { result ->
                    continuation.resume(result)
                }
            )
            // For the no-internet and non-GDPR paths the callback has already resumed the
            // continuation before this runs, so a later cancel does nothing.
            scope.coroutineContext.job.invokeOnCompletion { continuation.cancel(it) }
        }
    }

    override fun showPrivacyOptionsForm(
        activity: Activity,
        callback: (CidPrivacyFormConsentResult) -> Unit,
    ) {
        // Drops any earlier pending request before starting a new one.
        scope.clear()

        Debug.Log.v(TAG, "showPrivacyOptionsForm")

        // The offline and non-GDPR results are delivered synchronously on the calling thread,
        // without touching the scope.
        if (!ErrorLogger.isOnline(context)) {
            Debug.Log.v(TAG, "showPrivacyOptionsForm: no internet")
            callback.invoke(CidPrivacyFormConsentResult.NoInternetError)
            return
        }

        if (Ads.isGdprCountry(context)) {
            val activityClass = activity.javaClass.simpleName
            // Published before launching, so a destroy of this activity class arriving during the
            // request already has a matching show event.
            showEvents.publish(OnShowEvent(activityClass))
            scope.launch {
                val updateResult = adsConsentManager.update(activity)
                Debug.Log.v(TAG, "showPrivacyOptionsForm: updateResult: $updateResult")
                // A failed consent update skips the form and reports the update error.
                if (updateResult is ConsentResult.Success) {
                    when (showPrivacyForm(activity)) {
                        is ConsentResult.Success -> {
                            deliverConsentResult(callback, ConsentResult.Success)
                        }

                        else -> {
                            // With retries = 2 this makes three more attempts, so the form can be
                            // shown up to four times in total; the last failure is what gets
                            // reported.
                            val requestResult = requestConsentWithRetries(activity, retries = 2)
                            deliverConsentResult(callback, requestResult)
                        }
                    }
                } else {
                    deliverConsentResult(callback, updateResult)
                }
            }
        } else {
            Debug.Log.v(TAG, "showPrivacyOptionsForm: not a gdpr country")
            callback.invoke(CidPrivacyFormConsentResult.NotGdprCountry)
        }
    }

    override fun showPrivacyOptionsForm(
        activity: Activity,
        callback: ICidPrivacyFormConsentResultCallback,
    ) {
        this.showPrivacyOptionsForm(
            activity,
            callback = { consentResult ->
                when (consentResult) {
                    is CidPrivacyFormConsentResult.Error -> {
                        callback.onConsentError(
                            CidPrivacyFormConsentError(
                                code = consentResult.code,
                                message = consentResult.message,
                                formError = consentResult.formError,
                                error = consentResult.error
                            )
                        )
                    }

                    CidPrivacyFormConsentResult.NoInternetError -> {
                        // Not-online maps to code 1 and not-GDPR to code 2 in the listener's
                        // error.
                        callback.onConsentError(CidPrivacyFormConsentError(1))
                    }

                    CidPrivacyFormConsentResult.NotGdprCountry -> {
                        callback.onConsentError(CidPrivacyFormConsentError(2))
                    }

                    CidPrivacyFormConsentResult.Success -> {
                        callback.onConsentSuccess()
                    }
                }
            }
        )
    }

    private suspend fun requestConsentWithRetries(
        activity: Activity,
        retries: Int,
    ): ConsentResult {
        var result: ConsentResult? = null
        // Runs retries + 1 times; for any retries of zero or more, at least one attempt stores a
        // result, which makes the non-null assertion below hold. Example: retries = 2 gives
        // attempts 1, 2 and 3, and returns the first Success or else the third failure.
        repeat(retries + 1) {
            // switches to the IO dispatcher before each attempt
            withIoContext { }

            val requestResult = showPrivacyForm(activity)
            if (requestResult is ConsentResult.Success) {
                return requestResult
            } else {
                result = requestResult
            }
        }
        return result!!
    }

    private suspend fun showPrivacyForm(activity: Activity): ConsentResult {
        val privacyFormResult = adsConsentManager.showPrivacyOptionsForm(activity)
        Debug.Log.v(TAG, "showPrivacyOptionsForm: privacyFormResult: $privacyFormResult")
        return privacyFormResult
    }

    private fun deliverConsentResult(
        callback: (CidPrivacyFormConsentResult) -> Unit,
        consentResult: ConsentResult,
    ) {
        // Maps every ConsentResult case, copying each error field unchanged.
        val cidResult = when(consentResult) {
            is ConsentResult.Error -> {
                CidPrivacyFormConsentResult.Error(
                    consentResult.code,
                    consentResult.message,
                    consentResult.formError,
                    consentResult.error
                )
            }
            ConsentResult.Success -> {
                CidPrivacyFormConsentResult.Success
            }
        }
        callback.invoke(cidResult)
        // Clearing after the callback means the suspend variant's continuation has already resumed
        // when the scope's job ends, so its completion handler cannot turn the result into a
        // cancellation.
        scope.clear()
    }

    companion object {
        private const val TAG = "CidConsentDialog"
    }
}
