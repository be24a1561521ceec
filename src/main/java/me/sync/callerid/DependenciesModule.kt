package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

@Module
@DisableInstallInCheck
class DependenciesModule {
    /**
     * Reads the SDK's shared dependencies lazily, on first access.
     */
    private val dependencies by lazy {
        CallerIdSdkImpl.dependencies
    }
}
