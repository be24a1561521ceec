/*
 * Shows a small permission prompt for one setup step and picks its layout from the controller's
 * application type and remote config. Callers launch it through getIntent, start or startDelayed,
 * which pass the step as an int extra. onCreate injects dependencies before it reads the
 * controller, and it closes at once if popupVisible is false. A tap on any of the view's listed
 * ids logs an event for the step and closes the popup. The activity also closes itself when
 * popupVisible turns false, collected in scope.
 */
package me.sync.callerid.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import javax.inject.Inject
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.take
import me.sync.callerid.ActivityHooks
import me.sync.callerid.AnalyticsTracker
import me.sync.callerid.BaseActivity2
import me.sync.callerid.BaseView
import me.sync.callerid.CidSetupPopupActivityController
import me.sync.callerid.PermissionsOverlayMode
import me.sync.callerid.SetupFlowType
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.doOnNext
import me.sync.sdkcallerid.R

internal class CidSetupPopupActivity : BaseActivity2() {

    @Inject
    internal lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    internal lateinit var popupActivityController: CidSetupPopupActivityController

    private val popupView: BaseView
        get() {
            // Every layout chosen in onCreate must contain cid_lout_bottom as a BaseView, or this
            // cast throws.
            return findViewById<View>(R.id.cid_lout_bottom) as BaseView
        }

    // Only step 1 (draw-over permission) and step 2 (notification permission) are valid
    private val step: Int?
        get() {
            // A missing extra reads as -1 and, like any value other than 1 or 2, becomes null.
            val step = intent.getIntExtra(KEY_STEP, -1)
            return when (step) {
                1 -> 1
                2 -> 2
                else -> null
            }
        }

    private fun trackClick() {
        // For a null step no event is sent, but the tap still closes the popup.
        when (step) {
            1 -> {
                analyticsTracker.trackEvent("draw_over_permission_clicked", null)
            }

            2 -> {
                analyticsTracker.trackEvent("notification_permission_clicked", null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Debug.Log.v(TAG, "onCreate")

        // Injection has to come before the popupVisible check, because that check reads a lateinit
        // field.
        ActivityHooks.injector.inject(this)

        // If the popup was dismissed before this activity was created, it finishes without setting
        // any content.
        if (!popupActivityController.popupVisible.value) {
            finish()
            return
        }

        // Game apps in DirectToPermissions mode get the extended layout; otherwise the plain one
        // is used unless the overlay mode is Big, so a non-game app with mode Big also gets the
        // extended layout.
        setContentView(with(popupActivityController) {
            if (applicationType == CidApplicationType.Game &&
                sdkInternalSettingsRepository.remoteConfig.mainScreenUiMode == SetupFlowType.DirectToPermissions) {
                R.layout.cid_activity_enable_permission_extended_popup
            }
            else if (sdkInternalSettingsRepository.remoteConfig.permissionsOverlayMode != PermissionsOverlayMode.Big) {
                R.layout.cid_activity_enable_permission_popup
            }
            else {
                R.layout.cid_activity_enable_permission_extended_popup
            }
        })

        popupView.setStep(step)

        // Ids that have no view in the chosen layout are dropped by mapNotNull.
        popupView.viewIds.mapNotNull { id -> findViewById<View>(id) }.forEach { view ->
            view.setOnClickListener {
                trackClick()
                finish()
            }
        }

        popupActivityController.popupVisible
            .filter { !it }
            .take(1)
            .doOnNext { finish() }
            .launchIn(scope)
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {
        const val TAG = "CidSetupPopupActivity"

        private const val KEY_STEP = "cid_key_step"

        fun getIntent(context: Context, step: Int): Intent {
            val intent = Intent(context, CidSetupPopupActivity::class.java)
            intent.putExtra(KEY_STEP, step)
            // CLEAR_TOP closes activities above an existing instance in the task instead of
            // stacking a second popup.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // A context that is not an activity has no task of its own, so Android needs NEW_TASK
            // to start an activity from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            return intent
        }

        fun start(context: Context, step: Int) {
            context.startActivity(getIntent(context, step))
        }

        fun startDelayed(context: Context, step: Int, handler: Handler, delay: Long) {
            Debug.Log.v(TAG, "openPermissionPopupActivity")

            // The start runs on the handler's thread after delay milliseconds.
            handler.postDelayed({
                CidSetupPopupActivity.start(context, step)
            }, delay)
        }
    }
}
