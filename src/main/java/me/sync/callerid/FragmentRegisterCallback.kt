/*
 * Dagger module carrying a setup fragment, with Hilt's install-in check disabled for it.
 */
package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

@Module
@DisableInstallInCheck
internal class FragmentRegisterCallback(
    val fragment: CallerIdSetupTransparentFragment,
)
