package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

/**
 * Module of SdkComponent for the application-wide bindings: Gson, the "cid" SharedPreferences and
 * the ContentResolver (ids 5, 6 and 26). The provider bodies are inlined into
 * SdkComponentImpl.SwitchingProvider.
 */
@Module
@DisableInstallInCheck
class AppModule
