package me.sync.callerid

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider
import me.sync.callerid.sdk.CidSetupActivity
import me.sync.callerid.sdk.CidSetupActivity_MembersInjector

/**
 * Per-activity graph: each provider below resolves its binding through a SwitchingProvider id, so
 * an id must match the case in SwitchingProvider.get() that builds the declared type.
 */
internal class CidSetupComponent2 constructor(
        val module: CidComponent,
        val activityModule: SetupActivityModule
) : CidSetupComponent {
    lateinit var activityProvider: Provider<CidSetupActivity>
    lateinit var fragmentActivityProvider: Provider<FragmentActivity>
    lateinit var settingsActivityHelperProvider: Provider<SettingsActivityHelper>
    lateinit var callerIdNotifierProvider: Provider<CallerIdNotifier>
    lateinit var dialogControllerProvider: Provider<DialogController>
    lateinit var navigatorProvider: Provider<SetupNavigator>
    lateinit var setupActivityDelegateImplProvider: Provider<CidSetupActivityDelegateImpl>
    lateinit var setupActivityDelegateProvider: Provider<CidSetupActivityDelegate>
    lateinit var adDisplayPolicyImplProvider: Provider<AdDisplayPolicyImpl>
    lateinit var adDisplayPolicyProvider: Provider<AdDisplayPolicy>
    lateinit var interstitialAdDelegateImplProvider: Provider<SetupInterstitialAdDelegateImpl>
    lateinit var interstitialAdDelegateProvider: Provider<SetupInterstitialAdDelegate>
    lateinit var setupStepsSourceProvider: Provider<SetupStepsSource>
    lateinit var setupCompletionSourceProvider: Provider<SetupCompletionSource>
    // Unscoped: every view model creation gets a new instance.
    lateinit var viewModelImplProvider: SwitchingProvider<CidSetupViewModelImpl>
    lateinit var viewModelProvider: Provider<CidSetupViewModel>
    lateinit var setupEventSourceProvider: Provider<SetupEventSource>
    val setupComponent: CidSetupComponent2 = this

    /**
     * Providers must be assigned before any injection, since SwitchingProvider reads the parent's
     * lateinit fields lazily on get().
     */
    init {
        initialize()
    }

    /**
     * Throws ClassCastException if given any activity other than CidSetupActivity.
     */
    override fun injectMembers(activity: Activity) {
        val setupActivity = activity as CidSetupActivity
        CidSetupActivity_MembersInjector.injectCidSetupActivityDelegate(setupActivity, setupActivityDelegateProvider.get())
        CidSetupActivity_MembersInjector.injectInterstitialAdDelegate(setupActivity, interstitialAdDelegateProvider.get())
        CidSetupActivity_MembersInjector.injectAnalyticsTracker(setupActivity, module.cidAnalyticsTracker.get())
    }

    fun initialize() {
        // Wrapped in DoubleCheck, so each of these bindings is created once per component and then
        // reused.
        activityProvider = DoubleCheck.provider(SwitchingProvider<CidSetupActivity>(module, setupComponent, 4))
        fragmentActivityProvider = DoubleCheck.provider(SwitchingProvider<FragmentActivity>(module, setupComponent, 3))
        settingsActivityHelperProvider = DoubleCheck.provider(SwitchingProvider<SettingsActivityHelper>(module, setupComponent, 5))
        callerIdNotifierProvider = DoubleCheck.provider(SwitchingProvider<CallerIdNotifier>(module, setupComponent, 2))
        dialogControllerProvider = DoubleCheck.provider(SwitchingProvider<DialogController>(module, setupComponent, 6))
        navigatorProvider = DoubleCheck.provider(SwitchingProvider<SetupNavigator>(module, setupComponent, 7))
        // Interface providers (ids 0, 8, 10) delegate to their Impl providers, so interface and
        // Impl share one cached instance.
        setupActivityDelegateImplProvider = DoubleCheck.provider(SwitchingProvider<CidSetupActivityDelegateImpl>(module, setupComponent, 1))
        setupActivityDelegateProvider = DoubleCheck.provider(SwitchingProvider<CidSetupActivityDelegate>(module, setupComponent, 0))
        adDisplayPolicyImplProvider = DoubleCheck.provider(SwitchingProvider<AdDisplayPolicyImpl>(module, setupComponent, 11))
        adDisplayPolicyProvider = DoubleCheck.provider(SwitchingProvider<AdDisplayPolicy>(module, setupComponent, 10))
        interstitialAdDelegateImplProvider = DoubleCheck.provider(SwitchingProvider<SetupInterstitialAdDelegateImpl>(module, setupComponent, 9))
        interstitialAdDelegateProvider = DoubleCheck.provider(SwitchingProvider<SetupInterstitialAdDelegate>(module, setupComponent, 8))
        setupStepsSourceProvider = DoubleCheck.provider(SwitchingProvider<SetupStepsSource>(module, setupComponent, 12))
        setupCompletionSourceProvider = DoubleCheck.provider(SwitchingProvider<SetupCompletionSource>(module, setupComponent, 13))
        // Not wrapped in DoubleCheck; id 14 hands this provider to the view model factory, so
        // caching happens in the ViewModelStore instead.
        viewModelImplProvider = SwitchingProvider(module, setupComponent, 15)
        viewModelProvider = DoubleCheck.provider(SwitchingProvider<CidSetupViewModel>(module, setupComponent, 14))
        setupEventSourceProvider = DoubleCheck.provider(SwitchingProvider<SetupEventSource>(module, setupComponent, 16))
    }

    // Creates the binding selected by id.
    class SwitchingProvider<T>(
            val component: CidComponent,
            val parent: CidSetupComponent2,
            val id: Int
    ) : Provider<T> {
        /**
         * Casts are unchecked: a wrong id for a field's type only fails at the point of use.
         */
        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            return when (id) {
                // Interface and implementation resolve to the same cached instance from the Impl
                // provider.
                0 -> Preconditions.checkNotNullFromProvides(
                        parent.setupActivityDelegateImplProvider.get(),
                ) as T

                1 -> {
                    val setupController = component.setupController.get()
                    val premiumSettings = component.premiumSettings.get()
                    val settingsRepository = component.internalSettingsRepository.get()
                    // Built fresh on every get(); it has no provider of its own.
                    val setupConfigSource = SetupConfigSource(
                            parent.module.context,
                            parent.module.setupConfigProvider.get(),
                            parent.module.gameSetupConfigProvider.get(),
                    )
                    CidSetupActivityDelegateImpl(
                            setupController,
                            premiumSettings,
                            settingsRepository,
                            setupConfigSource,
                            component.setupStateRepository.get(),
                            Preconditions.checkNotNullFromComponent(component.dependencies.applicationType()),
                            parent.callerIdNotifierProvider.get(),
                            component.cidAnalyticsTracker.get(),
                            parent.dialogControllerProvider.get(),
                            parent.navigatorProvider.get(),
                            component.permissionsHandler.get(),
                            component.consentHandler.get(),
                    ) as T
                }

                // Pulls the fragment activity and settings helper from this component, so it lives
                // only as long as this setup screen.
                2 -> CallerIdNotifier(
                        component.context,
                        parent.fragmentActivityProvider.get(),
                        component.internalSettingsRepository.get(),
                        component.permissionChecker(),
                        parent.settingsActivityHelperProvider.get(),
                ) as T

                // Depends on activityProvider, so id 4 is resolved first on first use.
                3 -> FragmentActivityModule.provideFragmentActivity(parent.activityModule, parent.activityProvider.get()) as T

                4 -> ActivityFactory.provideActivity(parent.activityModule) as T

                5 -> Preconditions.checkNotNullFromProvides(
                        CallerIdSettingsActivityHelper(parent.activityModule.activity),
                ) as T

                6 -> Preconditions.checkNotNullFromProvides(
                        CallerIdDialogController(
                                component.internalSettingsRepository.get(),
                                parent.activityModule.activity,
                        ),
                ) as T

                7 -> Preconditions.checkNotNullFromProvides(
                        CallerIdNavigator(
                                component.internalSettingsRepository.get(),
                                parent.activityModule.activity,
                        ),
                ) as T

                8 -> Preconditions.checkNotNullFromProvides(
                        parent.interstitialAdDelegateImplProvider.get(),
                ) as T

                9 -> SetupInterstitialAdDelegateImpl(
                        component.interstitialAdDelegate.get(),
                        component.internalSettingsRepository.get(),
                        parent.adDisplayPolicyProvider.get(),
                        component.cidAnalyticsTracker.get(),
                ) as T

                10 -> Preconditions.checkNotNullFromProvides(
                        parent.adDisplayPolicyImplProvider.get(),
                ) as T

                11 -> AdDisplayPolicyImpl(
                        component.internalSettingsRepository.get(),
                ) as T

                // Ids 12, 13 and 16 all expose the same application-level setupController under
                // different interfaces.
                12 -> Preconditions.checkNotNullFromProvides(
                        component.setupController.get(),
                ) as T

                13 -> Preconditions.checkNotNullFromProvides(
                        component.setupController.get(),
                ) as T

                // Goes through ViewModelProvider so the view model survives configuration changes;
                // the activity's store returns an existing instance if present, and only otherwise
                // calls id 15.
                14 -> {
                    val activity = parent.activityProvider.get()
                    val viewModelImplProvider = parent.viewModelImplProvider
                    val factory = ViewModelFactory(ViewModelInitializer(viewModelImplProvider))
                    Preconditions.checkNotNullFromProvides(
                            ViewModelProvider(activity, factory).get(CidSetupViewModelImpl::class.java),
                    ) as T
                }

                15 -> CidSetupViewModelImpl(
                        component.context,
                        component.setupResources.get(),
                        component.setupController.get(),
                ) as T

                16 -> Preconditions.checkNotNullFromProvides(
                        component.setupController.get(),
                ) as T

                else -> throw AssertionError(id)
            }
        }
    }
}
