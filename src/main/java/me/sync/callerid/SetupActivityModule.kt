package me.sync.callerid

import android.app.Activity
import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck
import me.sync.callerid.sdk.CidSetupActivity

/**
 * Hilt module bound to one CidSetupActivity instance; install checks are off because it is added
 * by hand.
 */
@Module
@DisableInstallInCheck
class SetupActivityModule(
    private val activity: CidSetupActivity
) : df(activity) {
    /**
     * Exposes the setup activity wherever df needs a plain Activity.
     */
    override fun getActivity(): Activity = activity
}
