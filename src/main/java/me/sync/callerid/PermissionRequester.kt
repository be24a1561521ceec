/*
 * Runs Android runtime permission requests through PermissionX for an activity the caller passes
 * in, and reports the outcome through lambdas the caller supplies. Each ask method builds one
 * PermissionX chain: the permissions, the dialog tint colours, optional reason and settings
 * dialogs, then request, whose allGranted flag picks the callback. The notification flows first
 * check the SDK level and whether notifications are enabled, and they may show a settings dialog
 * and return without calling either callback. Only the application context is held, so this
 * singleton can read colours and strings without keeping any activity.
 */
package me.sync.callerid

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.debug.Debug
import me.sync.sdkcallerid.R

@Singleton
class PermissionRequester @Inject constructor(
    @ApplicationContext private val context: Context,
    checkPermissionUseCase: CheckPermissionUseCase,
) {
    /**
     * Requests the phone permission group. No reason dialog is set, so an ordinary denial ends the
     * request at once. onGranted runs only when every permission is granted; a denial is only
     * logged and no callback fires. onOpenSettings, if given, runs just before the settings dialog
     * appears.
     */
    fun askPhonePermissions(
        activity: FragmentActivity,
        onOpenSettings: (() -> Unit)?,
        onGranted: () -> Unit,
    ) {
        val appContext = context

        PermissionX.init(activity)
            .permissions(CheckPermissionUseCase.PermissionsConstants.phonePermissions)
            .setDialogTintColor(
                context.getColor(R.color.cid_theme_inverse_main),
                context.getColor(R.color.cid_theme_permission_dialog_dark_text)
            )
            .onForwardToSettings { scope, deniedList ->
                Debug.Log.v(
                    tag = "Permission",
                    message = "askPhonePermissions: onForwardToSettings: $deniedList"
                )
                // PermissionX calls this for permissions the user denied permanently. The dialog
                // offers to open app settings, and onOpenSettings is invoked first so the caller
                // can react before the user leaves.
                runOnMainThread {
                    onOpenSettings?.invoke()
                    scope.showForwardToSettingsDialog(
                        permissions = deniedList,
                        message = appContext.getString(R.string.cid_allow_permissions_in_settings),
                        positiveText = appContext.getString(R.string.cid_permissions_action_allow),
                        negativeText = appContext.getString(R.string.cid_permissions_action_deny)
                    )
                }
            }
            .request { allGranted, _, deniedList ->
                if (allGranted) {
                    Debug.Log.d("Permission", "askPhonePermissions: Granted")
                    onGranted()
                } else {
                    Debug.Log.d("Permission", "askPhonePermissions: Denied $deniedList")
                }
            }
    }

    /**
     * Asks for notification permission and reports both outcomes, except on the settings shortcut
     * below.
     */
    fun askNotificationsPermission(
        activity: FragmentActivity,
        onDenied: () -> Unit,
        onGranted: () -> Unit,
    ) {
        Debug.Log.d("Permission", "askNotificationsPermission: $activity")

        // Before Android 13, posting notifications has no runtime prompt, so if the user turned
        // notifications off, only the system settings can turn them back on. On Android 13 and
        // later this check is skipped and PermissionX asks instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
            !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            PermissionDialogs.showSettingsDialog(
                activity,
                listOf(Manifest.permission.POST_NOTIFICATIONS),
                R.string.cid_allow_notifications_in_settings,
                false,
                NoOpUnitAction
            )
            // Returning here leaves both onDenied and onGranted uncalled; the settings dialog handles
            // the dialog result.
            return
        }

        // Reached on Android 13 and later, or on older versions when notifications are already
        // enabled. The result of this chain decides which callback runs.
        PermissionX.init(activity)
            .permissions(CheckPermissionUseCase.PermissionsConstants.postNotificationPermissionsArray.toList())
            .setDialogTintColor(
                context.getColor(R.color.cid_theme_inverse_main),
                context.getColor(R.color.cid_theme_permission_dialog_dark_text)
            )
            .onExplainRequestReason { scope, deniedList, _ ->
                Debug.Log.v(
                    tag = "Permission",
                    message = "askNotificationsPermission: onExplainRequestReason"
                )

                // This fires after a denial the user can still reverse. OK asks again for
                // deniedList, and Cancel ends the request as denied, which lands in the else
                // branch below.
                runOnMainThread {
                    scope.showRequestReasonDialog(
                        deniedList,
                        getString(R.string.cid_give_notifications_permission),
                        getString(R.string.cid_ok),
                        getString(R.string.cid_cancel)
                    )
                }
            }
            .onForwardToSettings { scope, deniedList ->
                Debug.Log.v(
                    tag = "Permission",
                    message = "askNotificationsPermission: onForwardToSettings"
                )
                // Reached for permissions denied with "don't ask again"; only the system settings
                // page can grant them now.
                runOnMainThread {
                    scope.showForwardToSettingsDialog(
                        deniedList,
                        getString(R.string.cid_allow_notifications_in_settings),
                        getString(R.string.cid_permissions_action_allow),
                        getString(R.string.cid_permissions_action_deny)
                    )
                }
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    Debug.Log.v(
                        tag = "Permission",
                        message = "askNotificationsPermission: Granted"
                    )
                    onGranted()
                } else {
                    Debug.Log.v(
                        tag = "Permission",
                        message = "askNotificationsPermission: Denied"
                    )
                    onDenied()
                }
            }
    }

    /**
     * Requests the single ANSWER_PHONE_CALLS permission, which first exists in Android 8.0 (API
     * 26).
     */
    fun askAnswerCallsPermission(
        activity: FragmentActivity,
        onDenied: () -> Unit,
        onGranted: () -> Unit,
    ) {
        Debug.Log.v(tag = "Permission", message = "askAnswerCallsPermission: $activity")

        // On older versions this permission is not defined, so there is nothing to ask and the
        // flow counts as granted at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            onGranted()
            return
        }

        PermissionX.init(activity)
            .permissions(Manifest.permission.ANSWER_PHONE_CALLS)
            .setDialogTintColor(
                context.getColor(R.color.cid_theme_inverse_main),
                context.getColor(R.color.cid_theme_permission_dialog_dark_text)
            )
            .onExplainRequestReason { scope, deniedList, _ ->
                Debug.Log.v(
                    tag = "Permission",
                    message = "askNotificationsPermission: onExplainRequestReason"
                )

                // Uses the same rationale dialog as the notification flow but with the generic
                // enable-permissions text; OK requests deniedList again.
                runOnMainThread {
                    scope.showRequestReasonDialog(
                        deniedList,
                        getString(R.string.cid_enable_permissions),
                        getString(R.string.cid_ok),
                        getString(R.string.cid_cancel)
                    )
                }
            }
            .onForwardToSettings { scope, deniedList ->
                Debug.Log.v(
                    tag = "Permission",
                    message = "askNotificationsPermission: onForwardToSettings",
                )
                runOnMainThread {
                    scope.showForwardToSettingsDialog(
                        deniedList,
                        getString(R.string.cid_allow_notifications_in_settings),
                        getString(R.string.cid_permissions_action_allow),
                        getString(R.string.cid_permissions_action_deny)
                    )
                }
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    Debug.Log.v(
                        tag = "Permission",
                        message = "askAnswerCallsPermission: Granted"
                    )
                    onGranted()
                } else {
                    Debug.Log.v(
                        tag = "Permission",
                        message = "askAnswerCallsPermission: Denied"
                    )
                    onDenied()
                }
            }
    }

    /**
     * Asks for notification and answer-call permissions in one PermissionX request, so onGranted
     * needs every permission in both groups.
     */
    fun askAnswerCallsAndNotificationsPermission(
        activity: FragmentActivity,
        onDenied: () -> Unit,
        onGranted: () -> Unit,
    ) {
        Debug.Log.d(
            tag = "Permission",
            message = "askAnswerCallsAndNotificationsPermission: $activity"
        )

        // Uses the same pre-Android 13 shortcut as askNotificationsPermission: disabled
        // notifications open the settings dialog, and the method returns without calling onDenied
        // or onGranted, even though answer-calls is never requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
            !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            PermissionDialogs.showSettingsDialog(
                activity,
                listOf(Manifest.permission.POST_NOTIFICATIONS),
                R.string.cid_allow_notifications_in_settings,
                false,
                NoOpUnitAction
            )
            return
        }

        // Notification permissions come first, then answer-call permissions. The empty check below
        // covers the case where neither array contributes anything.
        val list = CheckPermissionUseCase.PermissionsConstants.postNotificationPermissionsArray.toList() +
            CheckPermissionUseCase.PermissionsConstants.answerCallPermissions.toList()

        // With an empty list PermissionX has nothing to request, so the flow is reported as
        // granted without showing any UI.
        if (list.isEmpty()) {
            Debug.Log.d(
                tag = "Permission",
                message = "askAnswerCallsAndNotificationsPermission: $activity : skip"
            )

            onGranted()
            return
        }

        PermissionX.init(activity)
            .permissions(list)
            .setDialogTintColor(
                context.getColor(R.color.cid_theme_inverse_main),
                context.getColor(R.color.cid_theme_permission_dialog_dark_text)
            )
            .onExplainRequestReason { scope, deniedList, _ ->
                Debug.Log.v(
                    tag = "Permission",
                    message = "askNotificationsPermission: onExplainRequestReason"
                )

                runOnMainThread {
                    // deniedList may hold permissions from either group, and this dialog shows the
                    // same generic message for any mix.
                    scope.showRequestReasonDialog(
                        deniedList,
                        getString(R.string.cid_allow_permissions_in_settings),
                        getString(R.string.cid_ok),
                        getString(R.string.cid_cancel)
                    )
                }
            }
            .onForwardToSettings { scope, deniedList ->
                Debug.Log.v(
                    tag = "Permission",
                    message = "askNotificationsPermission: onForwardToSettings"
                )
                runOnMainThread {
                    scope.showForwardToSettingsDialog(
                        deniedList,
                        getString(R.string.cid_allow_permissions_in_settings),
                        getString(R.string.cid_permissions_action_allow),
                        getString(R.string.cid_permissions_action_deny)
                    )
                }
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    Debug.Log.v(
                        tag = "Permission",
                        message = "askNotificationsPermission: Granted"
                    )
                    // allGranted is true only when every permission from both groups is granted,
                    // so a partial grant goes to onDenied.
                    onGranted()
                } else {
                    Debug.Log.v(
                        tag = "Permission",
                        message = "askNotificationsPermission: Denied"
                    )
                    onDenied()
                }
            }
    }

    /**
     * Resolves strings with the application context. The dialog lambdas call this rather than
     * using the activity's resources.
     */
    private fun getString(resId: Int): String = context.getString(resId)
}
