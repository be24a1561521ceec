package me.sync.callerid

import android.content.Intent
import android.os.Bundle
import me.sync.callerid.sdk.CidSetupActivity

/**
 * What CidSetupActivity hands on: its lifecycle, the answers of the onboarding dialogs and the
 * permission screens the controllers ask for.
 */
internal interface CidSetupActivityDelegate : HostComponent {
    fun onSetupActivityCreated(activity: CidSetupActivity, savedInstanceState: Bundle?)

    fun onStart()

    fun onStop()

    fun onDestroy()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onMainSetupDialogCancel()

    fun onMainSetupDialogContinue()

    fun onMainSetupDialogClose()

    fun onMainConsentDialogCancel()

    fun onMainConsentDialogContinue()

    fun onMainConsentDialogClose()
}
