/*
 * Dagger module built around one CidAfterCallActivity, passed to the FragmentActivityModule base;
 * @DisableInstallInCheck exempts it from Hilt's install-in requirement.
 */
package me.sync.callerid


import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

import me.sync.callerid.sdk.CidAfterCallActivity

@Module
@DisableInstallInCheck
internal class ActivityModule(
    override val activity: CidAfterCallActivity,
) : FragmentActivityModule<CidAfterCallActivity>(activity)
