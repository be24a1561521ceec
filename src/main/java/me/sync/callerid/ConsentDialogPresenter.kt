/*
 * Shows the consent dialog in the setup activity, and is enabled only when remote config selects
 * the consent-dialog setup flow.
 */
package me.sync.callerid

import me.sync.callerid.sdk.CidSetupActivity

internal class ConsentDialogPresenter(
    private val repo: SdkSettingsRepository,
    private val setupActivity: CidSetupActivity
) : DialogPresenter(setupActivity), AppInterface {

    override fun reset() {
        // Only when createDialog() yields null is the current fragment dismissed and replaced by a
        // new consent dialog.
        if (createDialog() == null) {
            dialogFragment?.dismissAllowingStateLoss()
            dialogFragment = showConsentDialog()
        }
    }

    override fun isEnabled(): Boolean =
        repo.remoteConfig.mainScreenUiMode == SetupFlowType.ConsentDialog
}
