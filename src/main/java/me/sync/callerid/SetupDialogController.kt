/*
 * Drives the setup dialog for CidSetupActivity. It is enabled only when remote config selects
 * JustDialog, and reset shows a fresh setup dialog when createDialog returns null.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CidSetupActivity

internal class SetupDialogController(
    private val repo: SdkSettingsRepository,
    private val activity: CidSetupActivity,
) : SetupDialogPresenter(activity), AppInterface {

    override fun reset() {
        val curDialog = createDialog()
        if (curDialog == null) {
            // The old fragment is dismissed, allowing state loss, before the new one is stored.
            dialogFragment?.dismissAllowingStateLoss()
            dialogFragment = showSetupDialog()
        }
    }

    override fun isEnabled(): Boolean {
        return repo.remoteConfig.mainScreenUiMode == SetupFlowType.JustDialog
    }

}
