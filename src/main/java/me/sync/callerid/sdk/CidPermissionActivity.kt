/*
 * Runs a permission flow for answering phone calls and posting notifications. Callers start it
 * through the companion entry point and may pass a Bundle, which travels as the "bundle" extra and
 * is handed to PermissionWatcher.handleResult. onCreate injects the dependencies before it checks
 * or requests anything. Permissions that are already granted end the activity at once. Otherwise
 * the system prompt runs, its result is classified per permission, and permanent refusals open a
 * settings dialog whose cancel action finishes the activity. onResume also finishes the activity
 * whenever the watcher returns true.
 */
package me.sync.callerid.sdk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.IntentCompat
import com.safedk.android.utils.Logger
import javax.inject.Inject
import me.sync.callerid.ActivityHooks
import me.sync.callerid.BaseActivity2
import me.sync.callerid.CheckPermissionUseCase
import me.sync.callerid.PermissionDialogs
import me.sync.callerid.PermissionResult
import me.sync.callerid.PermissionStatus
import me.sync.callerid.PermissionWatcher
import me.sync.callerid.calls.debug.Debug

class CidPermissionActivity : BaseActivity2() {

    companion object {
        const val TAG = "CidPermissionActivity"
        /**
         * Request code shared by every requestPermissions call here; onRequestPermissionsResult
         * ignores results that carry any other code.
         */
        private const val CODE_ANSWER_CALLS_AND_POST_NOTIFICATION_REQUEST = 121212

        /**
         * Builds the launch intent. CLEAR_TOP closes any activities above an existing instance in
         * the task. Android requires NEW_TASK when starting from a non-Activity context, so
         * clearTask only has an effect there. For example, clearTask=true from an application
         * context adds CLEAR_TASK|NEW_TASK, while the same call from an Activity adds neither
         * flag.
         */
        private fun getIntent(
            context: Context,
            bundle: Bundle?,
            clearTask: Boolean
        ): Intent {
            val intent = Intent(context, CidPermissionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            if (context !is Activity) {
                intent.addFlags(
                    if (clearTask) {
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    } else {
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                )
            }

            // A null bundle adds no extra, so the bundle getter below returns null and the watcher
            // receives null.
            bundle?.let {
                intent.putExtra("bundle", it)
            }
            return intent
        }

        // region Интерфейс
        fun askAnswerCallsAndPostNotificationPermission(
            context: Context,
            bundle: Bundle? = null,
            clearTask: Boolean = false
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // The defaults start the activity with no payload and without clearing the task.
            context.startActivity(getIntent(context, bundle, clearTask))
        }
        // endregion
    }

    /**
     * These lateinit fields are filled by the inject call in onCreate, and reading them before
     * that throws UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var checkPermissionUseCase: CheckPermissionUseCase

    /**
     * Receives the caller's bundle on each outcome, and its Boolean return decides whether
     * onResume finishes the activity.
     */
    @Inject
    internal lateinit var permissionWatcher: PermissionWatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Debug.Log.v(TAG, "onCreate")
        // Injection must come before the permission check, because that check reads both injected
        // fields.
        ActivityHooks.component.injector.inject(this)
        askAnswerCallsAndPostNotificationPermission()
    }

    /**
     * Chooses the first matching case: everything granted, notifications disabled below Android
     * 13, the phone-only prompt below Android 13, or the combined prompt from Android 13.
     */
    private fun askAnswerCallsAndPostNotificationPermission() {
        Debug.Log.d(TAG, "askAnswerCallsAndPostNotificationPermission")

        if (checkPermissionUseCase.hasAnswerCallsPermission()
            && checkPermissionUseCase.hasPostNotificationPermission()
        ) {
            Debug.Log.d(TAG, "askAnswerCallsAndPostNotificationPermission: granted -> skip")
            permissionWatcher.handleResult(bundle)
            finish()
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val notificationsEnabled = NotificationManagerCompat.from(this@CidPermissionActivity).areNotificationsEnabled()
            if (!notificationsEnabled) {
                Debug.Log.d(TAG, "askAnswerCallsAndPostNotificationPermission: showNotificationsAccessRequired")
                // Dismissing the settings dialog finishes the activity, and the watcher is not
                // called on this path.
                val onCancelListener = { finish() }
                // ANSWER_PHONE_CALLS was added in API 26, so it is listed only from Android O.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PermissionDialogs.showSettingsDialog(
                        applicationContext,
                        listOf(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.POST_NOTIFICATIONS),
                        me.sync.sdkcallerid.R.string.cid_allow_permissions_in_settings,
                        true,
                        onCancelListener
                    )
                } else {
                    PermissionDialogs.showSettingsDialog(
                        applicationContext,
                        listOf(Manifest.permission.POST_NOTIFICATIONS),
                        me.sync.sdkcallerid.R.string.cid_allow_permissions_in_settings,
                        true,
                        onCancelListener
                    )
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notifications are enabled on API 26–32, so only the phone permission is
                // requested, and the answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                    this@CidPermissionActivity,
                    arrayOf(Manifest.permission.ANSWER_PHONE_CALLS),
                    CODE_ANSWER_CALLS_AND_POST_NOTIFICATION_REQUEST
                )
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later, both runtime permissions are requested in one system
            // prompt.
            ActivityCompat.requestPermissions(
                this@CidPermissionActivity,
                arrayOf(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.POST_NOTIFICATIONS),
                CODE_ANSWER_CALLS_AND_POST_NOTIFICATION_REQUEST
            )
        } else {
            ActivityCompat.requestPermissions(
                this@CidPermissionActivity,
                arrayOf(Manifest.permission.ANSWER_PHONE_CALLS),
                CODE_ANSWER_CALLS_AND_POST_NOTIFICATION_REQUEST
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only results tied to this activity's own request code are classified.
        if (requestCode == CODE_ANSWER_CALLS_AND_POST_NOTIFICATION_REQUEST) {
            onNotificationResult(permissions, grantResults)
        }
    }

    /**
     * A permission that is not granted counts as ONE_TIME_DENIAL while the system would still show
     * a rationale, and as DONT_ASK_AGAIN otherwise. For example, a first denial usually leaves the
     * rationale flag true, giving a one-time denial, while a permanent refusal leaves it false.
     */
    private fun onNotificationResult(permissions: Array<out String>, grantResults: IntArray) {
        val statuses = hashMapOf<String, PermissionStatus>()
        // permissions and grantResults are parallel arrays that share an index. If the request is
        // interrupted both arrays are empty, both denial flags stay false, and the activity just
        // finishes.
        for ((i, permission) in permissions.withIndex()) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                statuses[permission] = PermissionStatus(PermissionResult.GRANTED)
            } else {
                statuses[permission] = if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                    PermissionStatus(PermissionResult.ONE_TIME_DENIAL)
                else
                    PermissionStatus(PermissionResult.DONT_ASK_AGAIN)
            }
        }
        // Only permanent refusals trigger a settings dialog, and one-time denials fall through to
        // finish. Each flag is also gated on the API level where its permission is a runtime
        // permission.
        val isPostNotificationsPermissionDenied = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && statuses[Manifest.permission.POST_NOTIFICATIONS]?.status == PermissionResult.DONT_ASK_AGAIN
        val isAnswerCallsPermissionDenied = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && statuses[Manifest.permission.ANSWER_PHONE_CALLS]?.status == PermissionResult.DONT_ASK_AGAIN
        // The watcher is notified before either finishing or showing a dialog, whatever the
        // outcome.
        permissionWatcher.handleResult(bundle)
        if (!isPostNotificationsPermissionDenied && !isAnswerCallsPermissionDenied) {
            finish()
        } else {
            val onCancelListener = { finish() }
            // Both permissions were refused permanently, so one dialog uses the combined "allow
            // permissions" string.
            if (isAnswerCallsPermissionDenied && isPostNotificationsPermissionDenied) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PermissionDialogs.showSettingsDialog(
                        applicationContext,
                        listOf(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.POST_NOTIFICATIONS),
                        me.sync.sdkcallerid.R.string.cid_allow_permissions_in_settings,
                        true,
                        onCancelListener
                    )
                } else {
                    PermissionDialogs.showSettingsDialog(
                        applicationContext,
                        listOf(Manifest.permission.POST_NOTIFICATIONS),
                        me.sync.sdkcallerid.R.string.cid_allow_permissions_in_settings,
                        true,
                        onCancelListener
                    )
                }
            } else if (isPostNotificationsPermissionDenied) {
                // Only notifications were refused, so the dialog uses the notification-specific
                // message.
                PermissionDialogs.showSettingsDialog(
                    applicationContext,
                    listOf(Manifest.permission.POST_NOTIFICATIONS),
                    me.sync.sdkcallerid.R.string.cid_allow_notifications_in_settings,
                    true,
                    onCancelListener
                )
            } else {
                // Only the phone permission was refused permanently.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PermissionDialogs.showSettingsDialog(
                        applicationContext,
                        listOf(Manifest.permission.ANSWER_PHONE_CALLS),
                        me.sync.sdkcallerid.R.string.cid_allow_phone_in_settings,
                        true,
                        onCancelListener
                    )
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Runs after onCreate and again when the user returns from the system prompt or the settings
     * screen, so a true result from the watcher closes the activity at any of those points.
     */
    override fun onResume() {
        super.onResume()
        Debug.Log.v(TAG, "onResume")
        if (permissionWatcher.handleResult(bundle)) {
            Debug.Log.v(TAG, "onResume -> finish")
            finish()
        }
    }

    /**
     * Read from the current intent on every access. IntentCompat gives a typed lookup on all API
     * levels and returns null when the extra is absent.
     */
    private val bundle: Bundle?
        get() = intent?.let {
            IntentCompat.getParcelableExtra(
                it,
                "bundle",
                Bundle::class.java
            )
        }

}
