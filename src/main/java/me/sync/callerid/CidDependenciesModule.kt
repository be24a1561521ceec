/*
 * Dagger module that pulls the listed modules into one graph. It also resolves the SDK's config
 * provider lazily and derives the permission setup mode from it.
 */
package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

/**
 * Даггер модуль. Выстраивает дерево объектов
 * */
@Module(
    includes = [
        DependenciesModule::class,
        DataBaseModule::class,
        NetworkModule::class,
        HiltMigrationModule::class,
        AppModule::class,
        AnalyticsModule::class,
        RetrofitModule::class,
    ]
)
@DisableInstallInCheck
internal class CidDependenciesModule {

    /**
     * Resolved on first access through DependenciesGetter, which reads
     * CallerIdSdkImpl.dependencies at that moment.
     */
    val config: Lazy<CallerIdSdkApi.ConfigProvider> = lazy(DependenciesGetter)

    val setupScreenType: Lazy<CallerIdSdkApi.PermissionSetupMode> = lazy { config.value.setupScreenType() }

}
