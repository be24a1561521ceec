/*
 * Dagger-style subcomponent that fills the fields of an AfterCallFragment from the app-level and
 * activity-level components. The init block builds two memoized providers. One returns the
 * fragment held by the navigation module. The other returns a navigation object built around a
 * CallerIdDialogNavigator that depends on that fragment. injectFragment takes most dependencies
 * straight from the parent components on each call. Navigation comes from the memoized provider,
 * so every injection through one component shares the same navigation instance.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment

import dagger.internal.DoubleCheck
import dagger.internal.Preconditions

import javax.inject.Provider

import me.sync.admob.sdk.ICidAdsInitializer

internal class FragmentComponent(
    private val appComponent: SdkComponentImpl,
    private val parentComponent: ActivityComponentImpl,
                                                   private val navigationModule: me.sync.callerid.AfterCallFragmentModule
) {


    /**
     * Both lateinit providers are assigned in initProviders from init; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentProvider: Provider<Fragment>

    private lateinit var navigationProvider: Provider<CallScreenActions>

    /**
     * Handed to each InjectProvider so it can reach the module and parent components.
     */
    private val self: FragmentComponent = this


    init {

        initProviders()
    }

    fun injectFragment(fragment: Fragment) {
        // Throws ClassCastException for any other fragment type; after it, fragment is smart-cast
        // for the assignments below.
        fragment as AfterCallFragment
        fragment.viewModel = parentComponent.viewModelProvider.get()
        fragment.navigation = navigationProvider.get()
        fragment.phoneNumberHelper = appComponent.phoneNumberHelper.get()
        fragment.adLoader = appComponent.adCompositeLoader.get()
        appComponent.adsInitializerDelegate.get() as ICidAdsInitializer
        fragment.analyticsTracker = appComponent.analyticsTracker.get()
        // A new ActivityNavigation is built on each call, separate from the one inside the
        // memoized navigator.
        fragment.activityNavigation = ActivityNavigation(
            parentComponent.fragmentActivityProvider.get(), appComponent.phoneNumberHelper.get(),
                                                    appComponent.simCardManager.get(),
                                                    appComponent.checkPermissionUseCase(), appComponent.overlayHelper.get()
        )
        fragment.args = parentComponent.argumentsProvider.get()
        fragment.sdkInternalSettingsRepository = appComponent.internalSettingsRepository.get()
        fragment.adsConsentManager = appComponent.adsConsentManager.get()
        fragment.adsPrefsHelper = appComponent.adsPrefsHelper.get()
        fragment.adsViewStubAdapter = appComponent.adsViewAdapter.get()
        fragment.cidAdsRetention = appComponent.adsRetentionRepository.get()
    }

    private fun initProviders() {
        // DoubleCheck creates the value on the first get() and returns that instance afterwards;
        // the id picks the branch in InjectProvider.get.
        fragmentProvider = DoubleCheck.provider(InjectProvider<Fragment>(self, 1))
        navigationProvider = DoubleCheck.provider(InjectProvider<CallScreenActions>(self, 0))
    }

    /**
     * Builds the value for its providerId: 0 for navigation, 1 for the fragment; any other id
     * throws AssertionError.
     */
    class InjectProvider<T>(
        private val owner: FragmentComponent,
                                    private val providerId: Int
    ) :
        Provider<T> {
        override fun get(): T {
            when (providerId) {
                0 -> {
                    // Uses the memoized fragment, so the navigator wraps the same fragment that
                    // provider 1 returns.
                    val instance = CallerIdDialogNavigator(
                        owner.fragmentProvider.get(),
                                                           ActivityNavigation(
                                                               owner.parentComponent.fragmentActivityProvider.get(),
                                                               owner.appComponent.phoneNumberHelper.get(),
                                                               owner.appComponent.simCardManager.get(),
                                                               owner.appComponent.checkPermissionUseCase(),
                                                               owner.appComponent.overlayHelper.get()
                                                           ),
                                                           owner.appComponent.overlayHelper.get(), owner.appComponent.settingsRouter.get()
                    )
                    // Throws NullPointerException if provideNavigation returns null; the unchecked
                    // cast to T holds because id 0 is only used for the CallScreenActions
                    // provider.
                    return Preconditions.checkNotNullFromProvides(owner.navigationModule.provideNavigation(instance)) as T
                }
                1 -> {
                    // A null fragment on the navigation module throws NullPointerException here.
                    val instance =
                        Preconditions.checkNotNullFromProvides(owner.navigationModule.fragment) as Fragment
                    return instance as T
                }
                else -> throw AssertionError(providerId)
            }
        }

    }

}
