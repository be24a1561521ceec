package me.sync.callerid

import android.app.Activity

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

import me.sync.callerid.sdk.CidAfterCallActivity

@Module
@DisableInstallInCheck
class ActivityModule(
    private val activity: CidAfterCallActivity,
) : FragmentActivityModule(activity) {

    /**
     * Supplies this CidAfterCallActivity as the Activity expected by the base module.
     */
    override fun getActivity(): Activity = activity
}
