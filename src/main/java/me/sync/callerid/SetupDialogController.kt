package me.sync.callerid

import me.sync.callerid.sdk.CidSetupActivity

internal class SetupDialogController(
    private val repo: SdkSettingsRepository,
    private val activity: CidSetupActivity,
) : BaseDialogController(activity), DialogController {

    override fun refreshDialog() {
        val curDialog = findDialog()
        if (curDialog == null) {
            dialog?.dismissAllowingStateLoss()
            dialog = createDialog()
        }
    }

    override fun shouldShowJustDialog(): Boolean {
        return repo.settings.flowType == SetupFlowType.JustDialog
    }

}
