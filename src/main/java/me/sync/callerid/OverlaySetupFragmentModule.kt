package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

// Module holding a setup fragment instance; excluded from Hilt's InstallIn check
@Module
@DisableInstallInCheck
internal class OverlaySetupFragmentModule(@JvmField val fragment: CallerIdOverlaySetupFragment)
