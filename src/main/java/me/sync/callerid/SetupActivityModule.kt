/*
 * A Dagger module that passes a CidSetupActivity to FragmentActivityModule. It has no @InstallIn,
 * so it must be added to a component explicitly.
 */
package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck
import me.sync.callerid.sdk.CidSetupActivity

@Module
@DisableInstallInCheck
internal class SetupActivityModule(
    override val activity: CidSetupActivity
) : FragmentActivityModule<CidSetupActivity>(activity)
