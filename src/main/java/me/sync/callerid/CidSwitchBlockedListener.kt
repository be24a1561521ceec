package me.sync.callerid

import me.sync.callerid.calls.debug.Debug

internal class CidSwitchBlockedListener(private val owner: BlockSettingsPresenter) :
    (Any?) -> Unit {
    override fun invoke(blocked: Any?) {
        // The callback value must be a Boolean; any other type, including null, throws here.
        val isBlocked = blocked as Boolean
        Debug.Log.v("Sdk", "CidSwitch: isBlocked: $isBlocked")
        // The switch is only updated when it differs, avoiding a redundant setChecked call.
        if (owner.isBlockedSwitch.checkedState != isBlocked) {
            owner.isBlockedSwitch.setChecked(isBlocked)
        }
        // Unblocking closes a block-status popup still showing; a closed or absent one is left
        // alone.
        if (!isBlocked) {
            owner.disposable
                ?.takeIf { it.isPopupShowing }
                ?.dismiss()
        }
    }
}
