package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

/**
 * Module of SdkComponent for the main Retrofit instance and the CallerIdApi created from it (ids
 * 16 and 17). The provider bodies are inlined into SdkComponentImpl.SwitchingProvider. The
 * component keeps no instance of it; the builder accepts one, as Dagger's generated builders do.
 */
@Module
@DisableInstallInCheck
class RetrofitModule
