/*
 * Dagger module that carries a CallerIdSetupFragment; @DisableInstallInCheck exempts it from
 * Hilt's InstallIn requirement.
 */
package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

@Module
@DisableInstallInCheck(
)
internal class FragmentModule constructor(val fragment: CallerIdSetupFragment) {

}
