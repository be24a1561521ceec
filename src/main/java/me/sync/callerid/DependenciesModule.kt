/*
 * Dagger module whose config reads CallerIdSdkImpl.dependencies lazily, on first access rather
 * than at construction.
 */
package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

@Module
@DisableInstallInCheck
internal class DependenciesModule {
    val config: Lazy<CallerIdSdkApi.ConfigProvider> = lazy {
        CallerIdSdkImpl.dependencies
    }
}
