/*
 * Shows the screen that follows a phone call. Callers build the launch intent with the companion
 * helpers, and onCreate injects dependencies, applies any forced light or dark mode, then adds one
 * AfterCallFragment to the container. Call details travel as intent extras, and the arguments
 * getter rebuilds them on each read, throwing when required ones are missing. A sendDestroy
 * broadcast makes each listening instance mark the fragment's ad loading as destroyed and finish
 * without an animation.
 */
package me.sync.callerid.sdk

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn

import me.sync.callerid.ActivityComponent
import me.sync.callerid.ActivityModule
import me.sync.callerid.AfterCallFragment
import me.sync.callerid.AfterCallParams
import me.sync.callerid.AnalyticsTracker
import me.sync.callerid.BackPressHandler
import me.sync.callerid.BaseActivity
import me.sync.callerid.CallType2
import me.sync.callerid.CallerIdSdkImpl
import me.sync.callerid.ForceColorMode
import me.sync.callerid.SbnPerson
import me.sync.callerid.SdkSettingsRepository
import me.sync.callerid.calls.common.currentTimeMs
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.BroadcastFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.ErrorLogger
import me.sync.callerid.sdkComponent
import me.sync.sdkcallerid.R

class CidAfterCallActivity : BaseActivity() {

    val layoutId = R.layout.cid_fragment_activity

    /**
     * Set by component.inject, so it can be read only after that call; handleDarkMode reads the
     * forced color mode from it.
     */
    @Inject
    lateinit var userSettings: SdkSettingsRepository

    @Inject
    internal lateinit var analyticsTracker: AnalyticsTracker

    internal lateinit var component: ActivityComponent

    companion object {
        const val TAG = "AfterCallActivity"
        private const val KEY_PHONE_NUMBER = "cid_key_phone_number"
        private const val KEY_CALL_TYPE = "cid_key_call_type"
        private const val KEY_CALL_TIMESTAMP = "cid_key_call_timestamp"
        private const val KEY_SBN_PERSON = "cid_key_sbn_person"
        private const val KEY_BLOCKED_TIMESTAMP = "cid_key_blocked"
        private const val KEY_BLOCKED_CALL = "cid_key_blocked_call"
        private const val TAG_AFTER_CALL = "cid_tag_after_call"
        /**
         * Each instance listens for this action from onCreate; sendDestroy limits delivery to this
         * app's package.
         */
        private const val ACTION_DESTROY = "me.sync.callerid.sdk.ACTION_DESTROY"

        /**
         * arguments requires a positive callTimeStamp, so passing zero or a negative value makes
         * the activity throw when arguments is read.
         */
        fun createIntent(
            context: Context,
            phoneNumber: String,
            callType: CallType2,
            callTimeStamp: Long,
        ): Intent {
            return Intent(context, CidAfterCallActivity::class.java).apply {
                putExtra(KEY_PHONE_NUMBER, phoneNumber)
                putExtra(KEY_CALL_TYPE, callType)
                putExtra(KEY_CALL_TIMESTAMP, callTimeStamp)
            }
        }

        /**
         * Also carries an optional SbnPerson, which arguments reads back as a parcelable that may
         * be null.
         */
        fun createIntent(
            context: Context,
            phoneNumber: String,
            sbnPerson: SbnPerson?,
            callType: CallType2,
            callTimeStamp: Long,
        ): Intent {
            return Intent(context, CidAfterCallActivity::class.java).apply {
                putExtra(KEY_PHONE_NUMBER, phoneNumber)
                putExtra(KEY_SBN_PERSON, sbnPerson)
                putExtra(KEY_CALL_TYPE, callType)
                putExtra(KEY_CALL_TIMESTAMP, callTimeStamp)
            }
        }

        /**
         * Setting the package keeps the broadcast inside this app; each open instance receives it
         * and finishes.
         */
        fun sendDestroy(context: Context) {
            val intent = Intent().apply {
                action = ACTION_DESTROY
                `package` = context.packageName
            }
            context.sendBroadcast(intent)
        }

        /**
         * Changes the given intent in place and returns that same instance, so it can be chained
         * after createIntent.
         */
        fun setBlockedCall(intent: Intent, timestamp: Long): Intent {
            intent.putExtra(KEY_BLOCKED_CALL, true)
            intent.putExtra(KEY_BLOCKED_TIMESTAMP, timestamp)
            return intent
        }
    }

    /**
     * Returns true only when it changed the local night mode. For example, forced DARK while the
     * system reports UI_MODE_NIGHT_NO sets MODE_NIGHT_YES and returns true. Forced DARK under
     * UI_MODE_NIGHT_YES returns false, because nothing changes.
     */
    private fun handleDarkMode(): Boolean {
        val mask = Configuration.UI_MODE_NIGHT_MASK
        val nightModeFlags: Int = resources.configuration.uiMode and mask
        Debug.Log.v("NIGHT", "nightModeFlags $nightModeFlags")

        when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES -> { // night mode
                Debug.Log.v(
                    "NIGHT", "UI_MODE_NIGHT_YES "
                )
            }
            Configuration.UI_MODE_NIGHT_NO -> { // not night mode
                Debug.Log.v(
                    "NIGHT", "UI_MODE_NIGHT_NO "
                )
            }
            Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                Debug.Log.v(
                    "NIGHT", "UI_MODE_NIGHT_UNDEFINED "
                )
            }
        }

        return if (userSettings.colorSettings.forceColorMode == ForceColorMode.DARK && (nightModeFlags != Configuration.UI_MODE_NIGHT_YES)) {
            delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
            Debug.Log.v(
                TAG,
                "onCreate isChangingConfigurations " + isChangingConfigurations
            )
            true
        } else if (userSettings.colorSettings.forceColorMode == ForceColorMode.LIGHT && (nightModeFlags != Configuration.UI_MODE_NIGHT_NO)) {
            delegate.localNightMode =
                AppCompatDelegate.MODE_NIGHT_NO
            Debug.Log.v(
                TAG,
                "onCreate isChangingConfigurations " + isChangingConfigurations
            )
            true
        } else {
            Debug.Log.v(
                TAG,
                "onCreate isChangingConfigurations " + isChangingConfigurations
            )
            Debug.Log.v(
                "DARK_MODE",
                "userSettings.forceColorMode " + userSettings.colorSettings.forceColorMode
            )
            false
        }
    }

    /**
     * The fragment is told first if it implements BackPressHandler, but the default back handling
     * always runs after it, so the fragment cannot cancel the navigation.
     */
    override fun onBackPressed() {
        val baseFragment = supportFragmentManager.findFragmentByTag(TAG_AFTER_CALL) as? BackPressHandler
        baseFragment?.onBackPressed()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first because userSettings and analyticsTracker are read later in this
        // method.
        component = sdkComponent
            .activity(ActivityModule(this))
        component.inject(this)

        super.onCreate(savedInstanceState)
        Debug.Log.v(TAG, "onCreate savedInstanceState $savedInstanceState")
        analyticsTracker.trackEvent("after_call_screen_view", null)

        // After a night-mode change the delegate applies the new configuration, which recreates
        // the activity, so layout and fragment setup are left to that new run.
        if (handleDarkMode()) {
            return
        }

        setContentView(layoutId)

        userSettings.markCallTime(currentTimeMs())

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // orientation is not locked on Android 8.0
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(layoutId)

        val phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER)

        // On recreation the fragment manager restores the fragment itself, so a new one is added
        // only on a fresh start or when the container is empty; this avoids stacking two copies.
        if (savedInstanceState == null || supportFragmentManager.findFragmentById(R.id.cid_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.cid_container,
                     AfterCallFragment().apply { arguments = Bundle().apply { putString("ARG_PHONE_NUMBER",
                             phoneNumber) } },
                     TAG_AFTER_CALL)
                .commit()
        }
        // closeOnDestroy ties collection to lifecycleScope, so the receiver works only while this
        // activity lives.
        closeOnDestroy(
            BroadcastFlow.create(this, IntentFilter(ACTION_DESTROY)).doOnNext {
                // Nothing is flagged when the fragment or its ad state is absent, but finish still
                // runs.
                afterCallFragment?.adLoadingState?.value?.let { adsLoading ->
                    Debug.Log.v("CidAfterCallAdsDelegate", "onActionDestroy")
                    adsLoading.destroyed = true
                }
                finish()
            }
        )
    }

    val phoneNumber: String?
        get() = this.arguments.phoneNumber

    /**
     * Rebuilt from the intent on every read. require throws IllegalArgumentException when the
     * phone number or call type is absent or the timestamp is not positive; a missing timestamp
     * reads as -1 and fails.
     */
    internal val arguments: AfterCallParams.AfterCallArgs
        get() {
            val intent = this.intent
            require(intent != null)

            val phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER)
            val callType = if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra(KEY_CALL_TYPE, CallType2::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(KEY_CALL_TYPE) as CallType2?
            }
            val timestamp = intent.getLongExtra(KEY_CALL_TIMESTAMP, -1)

            // only a positive block time is kept for a blocked call
            val blocked = if (intent.getBooleanExtra(KEY_BLOCKED_CALL, false)) {
                // For example, if the blocked flag is set but there is no timestamp, the read
                // gives -1 and blocked becomes null.
                intent.getLongExtra(KEY_BLOCKED_TIMESTAMP, -1).takeIf { it > 0 }
            } else {
                null
            }

            require(phoneNumber != null && callType != null && timestamp > 0)

            return AfterCallParams.AfterCallArgs(
                phoneNumber,
                IntentCompat.getParcelableExtra(intent, KEY_SBN_PERSON, SbnPerson::class.java),
                callType,
                timestamp,
                blocked
            )
        }

    /**
     * setIntent is not called, so arguments keeps reading the original extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Debug.Log.v(TAG, "onNewIntent " + ErrorLogger.getLogInfo(intent))
    }

    /**
     * On Lollipop and later the task is removed along with the activity; in both cases the zero
     * transitions suppress the exit animation.
     */
    override fun finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            super.finish()
        }
        overridePendingTransition(0, 0)
    }

    /**
     * Null when no fragment has the tag or when that fragment is not an AfterCallFragment.
     */
    internal val afterCallFragment
        get() = supportFragmentManager.findFragmentByTag(TAG_AFTER_CALL) as? AfterCallFragment

}

/**
 * Collects the flow for as long as the activity lives; destroying it cancels the collection.
 */
private fun <T> AppCompatActivity.closeOnDestroy(flow: Flow<T>) {
    flow.launchIn(lifecycleScope)
}
