package me.sync.callerid

import dagger.Module
import dagger.Provides
import dagger.hilt.migration.DisableInstallInCheck

/**
 * Binds the after-call screen's info loading to the repository that looks the caller up.
 */
@Module
@DisableInstallInCheck
internal class AfterCallUseCaseModule {
    @Provides
    fun provideUseCase(repository: CallerIdInfoRepository): Refreshable = repository
}
