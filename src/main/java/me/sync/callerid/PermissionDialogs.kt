package me.sync.callerid

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.sdkcallerid.R

/**
 * Dialogs for permissions the system will no longer ask for.
 */
internal object PermissionDialogs {

    /**
     * Explains that the permissions have to be allowed in the system settings. Allow opens the
     * settings page for them (the notification settings when only notifications are missing, the
     * app details otherwise); deny or cancel calls onCancel. With addOverlayFlag the dialog can be
     * shown from a non-activity context.
     */
    fun showSettingsDialog(
        context: Context,
        permissions: List<String>,
        @StringRes messageRes: Int,
        addOverlayFlag: Boolean,
        onCancel: () -> Unit,
    ): MaterialDialog {
        val dialogContext = DialogContext(context)
        return MaterialDialog(dialogContext, CidDialogBehavior.create(dialogContext)).apply {
            message(text = CallerIdSdk.getString(messageRes))
            cornerRadius(4f)
            positiveButton(text = CallerIdSdk.getString(R.string.cid_permissions_action_allow)) {
                context.startActivity(createSettingsIntent(context, permissions))
            }
            negativeButton(text = CallerIdSdk.getString(R.string.cid_permissions_action_deny)) {
                onCancel()
            }
            onCancel { onCancel() }
            addApplicationOverlayFlagIfNeed(needAdd = addOverlayFlag)
            show()
        }
    }

    private fun createSettingsIntent(context: Context, permissions: List<String>): Intent {
        val onlyNotifications = permissions.isNotEmpty() &&
            permissions.all { it == "android.permission.POST_NOTIFICATIONS" }
        val intent = if (onlyNotifications && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.packageName, null))
        }
        // The context may be the application context, which has no task of its own.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
