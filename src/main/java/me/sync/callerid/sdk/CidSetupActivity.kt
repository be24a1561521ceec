/*
 * Hosts the caller-id setup flow as an activity. Its onCreate first builds a per-activity
 * component from sdkComponent and injects the setup delegate, analytics tracker and interstitial
 * delegate. It then passes lifecycle events, activity results and every dialog and screen callback
 * on to the setup delegate. The interstitial delegate is told when the screen is created and
 * destroyed, and it decides on back press whether default back handling is skipped. The companion
 * builds launch intents, which can carry a CidSetupConfig under KEY_SETUP_CONFIG.
 */
package me.sync.callerid.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import javax.inject.Inject

import kotlinx.coroutines.Job

import me.sync.callerid.AnalyticsTracker
import me.sync.callerid.BaseActivity
import me.sync.callerid.CallerIdSetupDialogFragment.SetupDialogListener
import me.sync.callerid.CidSetupActivityDelegate
import me.sync.callerid.CidSetupComponent
import me.sync.callerid.HostComponent
import me.sync.callerid.ConsentDialogFragment.ConsentDialogListener
import me.sync.callerid.SetupActivityModule
import me.sync.callerid.SetupDelegate
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.ErrorLogger
import me.sync.callerid.sdk.unity.CidUnityBridge
import me.sync.callerid.sdkComponent

internal class CidSetupActivity : BaseActivity(), HostComponent, SetupDialogListener,
        ConsentDialogListener {

    @Inject
    internal lateinit var cidSetupActivityDelegate: CidSetupActivityDelegate

    @Inject
    internal lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    internal lateinit var interstitialAdDelegate: SetupDelegate

    private var showJob: Job? = null
    /**
     * Assigned in onCreate before injection, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var component: CidSetupComponent

    /**
     * Called from both onCreate and loginSuccess, so preloadAd can run more than once for one
     * activity instance.
     */
    private fun tryLoadInterstitial() {
        interstitialAdDelegate.preloadAd()
    }

    fun loginSuccess() {
        tryLoadInterstitial()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Debug.Log.d("GoogleAuth", "CidSetupActivity onActivityResult requestCode $requestCode :: ${ErrorLogger.getLogInfo(data)}")
        // The base class handles the result first, then the setup delegate gets the same request
        // code, result code and data.
        super.onActivityResult(requestCode, resultCode, data)
        cidSetupActivityDelegate.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // This event is logged on every back press, whether or not the activity then closes.
        analyticsTracker.trackEvent("sdk_main_screen_clicked_dismiss", null)

        // A true result from the interstitial delegate skips super.onBackPressed(), so the default
        // back handling runs only on false.
        val showAd = onResultCanceled(CidSetupCanceledWhenStep.BackPressed)
        Debug.Log.v(TAG, "onBackPressed: showAd: $showAd")
        if (!showAd) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The component is built and the fields injected before super.onCreate, so every @Inject
        // field is set before the base class and the delegate calls below run.
        component = sdkComponent.cidSetupComponent(SetupActivityModule(this))
        component.injectMembers(this)

        Debug.Log.v(TAG, "onCreate: ${hashCode()}")
        super.onCreate(savedInstanceState)

        // The setup delegate is told first and the interstitial delegate second, and both get the
        // saved state; the ad preload comes only after both.
        cidSetupActivityDelegate.onSetupActivityCreated(this, savedInstanceState)
        interstitialAdDelegate.onSetupCreated(this, savedInstanceState)
        tryLoadInterstitial()
    }

    override fun onDestroy() {
        // The base class tears down first, then the setup delegate, then the interstitial
        // delegate.
        super.onDestroy()
        cidSetupActivityDelegate.onDestroy()
        
        interstitialAdDelegate.onDestroy()
    }

    /**
     * Each consent and setup dialog callback goes to the setup delegate unchanged.
     */
    override fun onMainConsentDialogCancel() {
        cidSetupActivityDelegate.onMainConsentDialogCancel()
    }

    override fun onMainConsentDialogClose() {
        cidSetupActivityDelegate.onMainConsentDialogClose()
    }

    override fun onMainConsentDialogContinue() {
        cidSetupActivityDelegate.onMainConsentDialogContinue()
    }

    override fun onMainSetupDialogCancel() {
        cidSetupActivityDelegate.onMainSetupDialogCancel()
    }

    override fun onMainSetupDialogClose() {
        cidSetupActivityDelegate.onMainSetupDialogClose()
    }

    override fun onMainSetupDialogContinue() {
        cidSetupActivityDelegate.onMainSetupDialogContinue()
    }

    /**
     * Marks the result as canceled and reports the same code to the Unity bridge; it does not
     * finish the activity.
     */
    internal fun onResultCanceled() {
        Debug.Log.v(TAG, "onResultCanceled")
        setResult(RESULT_CANCELED)
        CidUnityBridge.onSetupResult(RESULT_CANCELED)
    }

    override fun onStart() {
        super.onStart()
        Debug.Log.v(TAG, "onStart: ${hashCode()}")

        cidSetupActivityDelegate.onStart()
        
    }

    override fun onStop() {
        super.onStop()
        Debug.Log.v(TAG, "onStop: ${hashCode()}")

        cidSetupActivityDelegate.onStop()
    }

    /**
     * Screen-change requests from HostComponent go to the setup delegate unchanged.
     */
    override fun removePermissionsScreen() {
        cidSetupActivityDelegate.removePermissionsScreen()
    }

    override fun showAutoStartPermissionScreen() {
        cidSetupActivityDelegate.showAutoStartPermissionScreen()
    }

    override fun showDrawOnTopPermissionScreen() {
        cidSetupActivityDelegate.showDrawOnTopPermissionScreen()
    }

    override fun showPermissionsScreen() {
        cidSetupActivityDelegate.showPermissionsScreen()
    }

    override fun showPrivacyPolicyScreen() {
        cidSetupActivityDelegate.showPrivacyPolicyScreen()
    }

    override fun showSpecialPermissionsScreen() {
        cidSetupActivityDelegate.showSpecialPermissionsScreen()
    }

    /**
     * Unlike the no-argument overload, this sets no activity result; it only passes the step to
     * the interstitial delegate and returns that delegate's decision.
     */
    internal fun onResultCanceled(canceledWhen: CidSetupCanceledWhenStep): Boolean {
        val showAd = interstitialAdDelegate.shouldAutomaticallyFinish(this, canceledWhen)
        Debug.Log.v(TAG, "onResultCanceled: showAd: $showAd")
        return showAd
    }

    companion object {
        const val TAG = "CidSetupActivity"

        /**
         * Passed by startForResult, so the launching activity can match this code in its own
         * onActivityResult.
         */
        const val REQUEST_CODE: Int = 25793

        const val KEY_SETUP_CONFIG = "key-setup-config"
        const val containerTag = "CallerIdSetupFragment"

        fun getIntent(context: Context): Intent {
            return Intent(context, CidSetupActivity::class.java)
        }

        /**
         * With a null config the intent carries no KEY_SETUP_CONFIG extra and matches the one from
         * getIntent(context).
         */
        fun getIntent(context: Context, config: CidSetupConfig?): Intent {
            return getIntent(context).also { intent ->
                config?.also { config ->
                    intent.putExtra(KEY_SETUP_CONFIG, config)
                }
            }
        }

        /**
         * Launching for a result lets the caller receive the RESULT_CANCELED set by
         * onResultCanceled().
         */
        fun startForResult(activity: Activity) {
            activity.startActivityForResult(getIntent(activity), REQUEST_CODE)
        }

        /**
         * Unlike startForResult, this launch returns no result to the calling activity.
         */
        fun resumeActivity(activity: Activity) {
            val intent: Intent = getIntent(activity).addFlags(0)
            activity.startActivity(intent)
        }
    }
}
