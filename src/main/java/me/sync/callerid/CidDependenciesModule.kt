package me.sync.callerid

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck
import me.sync.callerid.SdkComponent.SdkDependencies

/**
 * Даггер модуль. Выстраивает дерево объектов
 * */
@Module(
    includes = [
        DependenciesModule::class,
        DataBaseModule::class,
        NetworkModule::class,
        HiltMigrationModule::class,
        ExtraModule::class,
        AdditionalModule::class,
        SupportModule::class,
    ]
)
@DisableInstallInCheck
internal class CidDependenciesModule {

    /**
     * The dependencies are fetched on first access only, then reused.
     */
    private val dependenciesProvider: Lazy<SdkDependencies> = lazy(DependenciesGetter)

    /**
     * The view type is read through the lazy dependencies, so it is also resolved on first use.
     */
    private val viewTypeProvider: Lazy<ViewType> = lazy { dependenciesProvider.value.viewType }

}
