package me.sync.callerid

import android.content.Context

import com.permissionx.guolindev.request.ForwardScope

import me.sync.sdkcallerid.R

/**
 * Runs [onForwardToSettings] if given, otherwise shows the dialog that forwards the user to the settings.
 */
private fun forwardToSettings(
    onForwardToSettings: (() -> Unit)?,
    appContext: Context,
    forwardScope: ForwardScope,
    deniedList: List<String>
) {
    // A caller-supplied callback replaces the default dialog completely.
    if (onForwardToSettings != null) {
        onForwardToSettings()
    } else {
        // The dialog shows the denied permissions together with the allow and deny button labels.
        forwardScope.showForwardToSettingsDialog(
            deniedList,
            appContext.getString(R.string.cid_allow_phone_in_settings),
            appContext.getString(R.string.cid_permissions_action_allow),
            appContext.getString(R.string.cid_permissions_action_deny)
        )
    }
}
