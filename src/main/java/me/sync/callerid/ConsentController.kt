/*
 * Runs one consent request at a time against the activity of the bound host and reports its start
 * and result through callbacks. A host is attached with bind and detached with unbind, and
 * requestConsent2 needs one bound because it resolves the activity at once. Each request builds a
 * flow that suspends on consentDelegate and replaces errors from a destroyed or finishing activity
 * with errorFlow(ActivityDestroyedException). Any other exception is emitted as
 * ConsentResult.Error. The pending request and its job live in fields, so a new request cancels
 * the previous one and shutDown clears both.
 */
package me.sync.callerid

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.hoc081098.flowext.flowFromSuspend
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onStart
import me.sync.admob.sdk.ActivityDestroyedException
import me.sync.admob.sdk.ConsentResult
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.errorFlow
import me.sync.callerid.calls.flow.flowOnMain
import me.sync.callerid.calls.setup.CidConsentDelegate

class ConsentController @Inject constructor(
    @ApplicationContext context: Context,
    consentConsentDelegate: CidConsentDelegate,
    cidAdsConsentManager: ICidAdsConsentManager,
) : ConsentView, ConsentRequester {

    /**
     * Holds the callbacks of the request in flight; activity keeps only the hashCode of the
     * activity it was made for, not a reference to it.
     */
    data class ConsentRequest(
        val onStart: () -> Unit,
        val onResult: (ConsentResult) -> Unit,
        val activity: Int
    )

    override var view: HostComponent? = null
    private val consentDelegate = consentConsentDelegate

    private val adsConsentManager = cidAdsConsentManager

    private val scope = ReusableCallerIdScope.create()

    private var job: Job? = null

    /**
     * Read again inside the flow when onStart and onResult fire, so the callbacks come from
     * whatever request is current at that moment; once it is null, no callback runs.
     */
    private var request: ConsentRequest? = null

    /**
     * Returns true for an ActivityDestroyedException error whatever the lifecycle state. Any other
     * error counts only when the activity is destroyed, finishing, or in DESTROYED state. Example:
     * Error(ActivityDestroyedException) gives true at once, while a success result gives false
     * even from a finishing activity.
     */
    private fun shouldIgnoreResult(
        activity: FragmentActivity,
        result: ConsentResult,
    ): Boolean {
        val isCancelled = result is ConsentResult.Error &&
                result.error is ActivityDestroyedException

        if (isCancelled) return true

        // Activities that are not AppCompatActivity give null here, so only isDestroyed and
        // isFinishing decide for them.
        val currentState = (activity as? AppCompatActivity)?.lifecycle?.currentState
        Debug.Log.v("ConsentController", "currentState: $currentState")

        // error results are ignored while the activity is destroyed or finishing
        val activityDestroyingStamp = currentState == Lifecycle.State.DESTROYED

        return result is ConsentResult.Error &&
                (activity.isDestroyed || activity.isFinishing || activityDestroyingStamp)
    }

    /**
     * The activity of the bound host: the setup activity itself, or the activity of a setup
     * fragment. Throws when nothing is bound.
     */
    private fun requireActivity(consentView: ConsentView): FragmentActivity =
        when (val host = consentView.view) {
            is FragmentActivity -> host
            is Fragment -> host.requireActivity()
            else -> throw IllegalStateException("ConsentController: no view bound")
        }

    /**
     * Cancels everything in flight and drops the request, so no callback fires later; the bound
     * view is kept.
     */
    override fun shutDown() {
        Debug.Log.v("ConsentController", "ConsentController: shutDown")

        scope.clear()
        job?.cancel()
        job = null

        adsConsentManager.clearDialogRequestStatus()

        this.request = null
    }

    override fun init() {
        Debug.Log.d("ConsentController", "init: " + this.hashCode())
    }

    override fun requestConsent2(
        onStart: () -> Unit,
        onResult: (ConsentResult) -> Unit,
    ) {
        // Resolved before anything starts, so calling with no host bound throws
        // IllegalStateException here; this same activity is later passed to shouldIgnoreResult.
        val activity = requireActivity(this)

        val request = ConsentRequest(
            onStart = onStart,
            onResult = onResult,
            activity = activity.hashCode()
        )

        this.request = request

        Debug.Log.v("ConsentController", "ConsentController: request")
        Debug.Log.v("ConsentController", "ConsentController: request START")

        // The previous job is cancelled before the new one replaces it, so only one request runs
        // at a time.
        job?.cancel()

        job = flowFromSuspend {
            // The flow stays suspended until cont is resumed through ConsentResumeLambda; the
            // activity is looked up again, so it is the host bound when collection starts.
            suspendCoroutine { cont ->
                consentDelegate.requestConsent(
                    requireActivity(this),
                    NoOpAction2,
                    ConsentResumeLambda(cont)
                )
            }
        }
            .onStart {
                Debug.Log.v(
                    "ConsentController",
                    "ConsentController: request onStart 0:: ${this@ConsentController.request?.onStart}"
                )
                this@ConsentController.request?.onStart?.invoke()
            }
            .flatMapConcat { result ->
                Debug.Log.v("ConsentController", "ConsentController: request result: $result")

                // A result to ignore is not passed on; it is replaced by
                // errorFlow(ActivityDestroyedException), and anything thrown upstream of catch
                // reaches the caller as ConsentResult.Error.
                if (shouldIgnoreResult(activity, result)) {
                    Debug.Log.v("ConsentController", "ConsentController: request ActivityDestroyedException")
                    errorFlow(ActivityDestroyedException)
                } else {
                    flowOf(result)
                }
            }
            .catch { cause ->
                emit(ConsentResult.Error(error = cause))
            }
            .flowOnMain()
            .doOnNext { result ->
                Debug.Log.v(
                    "ConsentController",
                    "ConsentController: request onResult :: ${this.request?.onResult}:: $result"
                )
                // After a result is delivered, the job and request are cleared so a later request
                // or shutDown has nothing stale to cancel or call.
                this@ConsentController.request?.onResult?.invoke(result)
                job?.cancel()
                job = null
                this@ConsentController.request = null
            }
            .launchIn(scope)
    }

    override fun bind(view: HostComponent) {
        Debug.Log.v("ConsentController", "ConsentController: bind: $view")
        this.view = view
    }

    /**
     * Clears the dialog request status but, unlike shutDown, leaves any running job and pending
     * request alone.
     */
    override fun unbind() {
        Debug.Log.v("ConsentController", "ConsentController: unbind: $view")
        view = null
        adsConsentManager.clearDialogRequestStatus()
    }

    override fun requestConsent(
        activity: Activity,
        onStart: () -> Unit,
        onResult: (ConsentResult) -> Unit,
    ) {
        throw NullPointerException()
    }
}
