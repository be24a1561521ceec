/*
 * Binds the ad SDK interfaces to their concrete classes for Dagger, each provider scoped as a
 * singleton. Because the Hilt install check is disabled, a component must list this module itself.
 */
package me.sync.admob.sdk.di

import dagger.Module
import dagger.Provides
import dagger.hilt.migration.DisableInstallInCheck
import javax.inject.Singleton
import me.sync.admob.ads.CidAdInitializer
import me.sync.admob.ads.composite.CompositeAdLoader
import me.sync.admob.ads.consent.CidAdsConsentManager
import me.sync.admob.ads.db.AdUnitsRepository
import me.sync.admob.sdk.IAdCompositeLoader
import me.sync.admob.sdk.IAdUnitsRepository
import me.sync.admob.sdk.ICidAdsConsentManager
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.admob.sdk.ICompositeAdLoader

@Module
@DisableInstallInCheck
class AdsModule {

    @Provides
    @Singleton
    internal fun provideCidAdInitializer(
        impl: CidAdInitializer
    ): ICidAdsInitializer = impl

    @Provides
    @Singleton
    internal fun provideAdsConsentManager(
        impl: CidAdsConsentManager
    ): ICidAdsConsentManager = impl

    @Provides
    @Singleton
    internal fun provideAdUnitsRepository(
        impl: AdUnitsRepository
    ): IAdUnitsRepository = impl

    @Provides
    @Singleton
    internal fun provideCompositeAdLoader(
        impl: CompositeAdLoader
    ): ICompositeAdLoader = impl

    /**
     * The same CompositeAdLoader class backs two interfaces; each scoped provider caches its own
     * result, so both resolve to one object only if CompositeAdLoader is itself singleton-scoped.
     */
    @Provides
    @Singleton
    internal fun provideIAdCompositeLoader(
        impl: CompositeAdLoader
    ): IAdCompositeLoader = impl
}
