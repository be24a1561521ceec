package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

/**
 * Module of SdkComponent for the analytics bindings: AnalyticsDatabase, its EventsDao and the
 * analytics Retrofit API (ids 93, 94, 107 and 108). The provider bodies are inlined into
 * SdkComponentImpl.SwitchingProvider.
 */
@Module
@DisableInstallInCheck
class AnalyticsModule
