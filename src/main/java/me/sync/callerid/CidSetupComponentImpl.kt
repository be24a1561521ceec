/*
 * Builds the object graph for one setup activity as a child of the SDK's app component. The
 * constructor runs initialize, which creates one SwitchingProvider per binding, each tagged with
 * an id. All but the view model one are wrapped in DoubleCheck, so each of those bindings is
 * created once per component. SwitchingProvider.get switches on that id, taking app-wide objects
 * from component and activity-bound ones back through parent's providers. injectMembers hands the
 * delegates and the analytics tracker to the activity, and the three factory methods open child
 * components that are given this one.
 */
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
 * appComponent supplies app-wide objects and activityModule the current activity. The
 * activity-bound providers cache their first result, so one instance keeps the first activity's
 * objects for its whole life.
 */
internal class CidSetupComponentImpl constructor(
        @JvmField val appComponent: SdkComponentImpl,
        @JvmField val activityModule: SetupActivityModule
) : CidSetupComponent {
    /**
     * These lateinit fields are set only in initialize; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityProvider: Provider<CidSetupActivity>
    lateinit var fragmentActivityProvider: Provider<FragmentActivity>
    lateinit var settingsActivityHelperProvider: Provider<SetupProgressController>
    lateinit var callerIdNotifierProvider: Provider<CidConsentSetup>
    lateinit var dialogControllerProvider: Provider<AppInterface>
    lateinit var navigatorProvider: Provider<AppInterface>
    lateinit var setupActivityDelegateImplProvider: Provider<SetupHandler>
    lateinit var setupActivityDelegateProvider: Provider<CidSetupActivityDelegate>
    lateinit var adDisplayPolicyImplProvider: Provider<SetupCloseConfirmDelegate>
    lateinit var adDisplayPolicyProvider: Provider<SetupFlowController>
    lateinit var interstitialAdDelegateImplProvider: Provider<CidSetupInterstitialDelegate>
    lateinit var interstitialAdDelegateProvider: Provider<SetupDelegate>
    lateinit var setupStepsSourceProvider: Provider<ResultCallback>
    lateinit var setupCompletionSourceProvider: Provider<CallerIdService>
    // Unscoped: every view model creation gets a new instance.
    lateinit var viewModelImplProvider: SwitchingProvider<CallerViewModel>
    /**
     * Wrapped in DoubleCheck, so the first model obtained through ViewModelProvider is kept for
     * the rest of this component.
     */
    lateinit var viewModelProvider: Provider<SetupCallbacks>
    lateinit var setupEventSourceProvider: Provider<ConsentView>
    /**
     * Must stay declared above the init block: property initializers and init blocks run in source
     * order, so moving it below would hand initialize a null setupComponent.
     */
    val setupComponent: CidSetupComponentImpl = this

    init {
        initialize()
    }

    /**
     * The activity must be a CidSetupActivity, or the cast throws ClassCastException. Getting the
     * delegate runs provider 0, which on first use creates the SetupHandler and everything it
     * needs.
     */
    override fun injectMembers(activity: Activity) {
        val setupActivity = activity as CidSetupActivity
        CidSetupActivity_MembersInjector.injectCidSetupActivityDelegate(setupActivity, setupActivityDelegateProvider.get())
        CidSetupActivity_MembersInjector.injectInterstitialAdDelegate(setupActivity, interstitialAdDelegateProvider.get())
        CidSetupActivity_MembersInjector.injectAnalyticsTracker(setupActivity, appComponent.analyticsTracker.get())
    }

    /**
     * Each child receives this component alongside the app component, giving it access to this
     * setup screen's providers.
     */
    override fun createFragmentComponent(module: FragmentModule): FragmentInjector =
        FragmentInjector(appComponent, this, module)

    override fun settingsFragmentComponent(module: OverlaySetupFragmentModule): SettingsFragmentComponent =
        SettingsFragmentComponent(appComponent, this, module)

    override fun fragmentComponent(module: FragmentRegisterCallback): TransparentFragmentInjector =
        TransparentFragmentInjector(appComponent, this, module)

    /**
     * Each field is assigned after the fields its binding reads, though nothing is created here:
     * neither DoubleCheck nor SwitchingProvider builds anything until get is called.
     */
    fun initialize() {
        activityProvider = DoubleCheck.provider(SwitchingProvider<CidSetupActivity>(appComponent, setupComponent, 4))
        fragmentActivityProvider = DoubleCheck.provider(SwitchingProvider<FragmentActivity>(appComponent, setupComponent, 3))
        settingsActivityHelperProvider = DoubleCheck.provider(SwitchingProvider<SetupProgressController>(appComponent, setupComponent, 5))
        callerIdNotifierProvider = DoubleCheck.provider(SwitchingProvider<CidConsentSetup>(appComponent, setupComponent, 2))
        dialogControllerProvider = DoubleCheck.provider(SwitchingProvider<AppInterface>(appComponent, setupComponent, 6))
        navigatorProvider = DoubleCheck.provider(SwitchingProvider<AppInterface>(appComponent, setupComponent, 7))
        setupActivityDelegateImplProvider = DoubleCheck.provider(SwitchingProvider<SetupHandler>(appComponent, setupComponent, 1))
        setupActivityDelegateProvider = DoubleCheck.provider(SwitchingProvider<CidSetupActivityDelegate>(appComponent, setupComponent, 0))
        adDisplayPolicyImplProvider = DoubleCheck.provider(SwitchingProvider<SetupCloseConfirmDelegate>(appComponent, setupComponent, 11))
        adDisplayPolicyProvider = DoubleCheck.provider(SwitchingProvider<SetupFlowController>(appComponent, setupComponent, 10))
        interstitialAdDelegateImplProvider = DoubleCheck.provider(SwitchingProvider<CidSetupInterstitialDelegate>(appComponent, setupComponent, 9))
        interstitialAdDelegateProvider = DoubleCheck.provider(SwitchingProvider<SetupDelegate>(appComponent, setupComponent, 8))
        setupStepsSourceProvider = DoubleCheck.provider(SwitchingProvider<ResultCallback>(appComponent, setupComponent, 12))
        setupCompletionSourceProvider = DoubleCheck.provider(SwitchingProvider<CallerIdService>(appComponent, setupComponent, 13))
        // Caching of the model itself is left to the ViewModelProvider in provider 14.
        viewModelImplProvider = SwitchingProvider(appComponent, setupComponent, 15)
        viewModelProvider = DoubleCheck.provider(SwitchingProvider<SetupCallbacks>(appComponent, setupComponent, 14))
        setupEventSourceProvider = DoubleCheck.provider(SwitchingProvider<ConsentView>(appComponent, setupComponent, 16))
    }

    // Creates the binding selected by id.
    class SwitchingProvider<T>(
            val component: SdkComponentImpl,
            val parent: CidSetupComponentImpl,
            val id: Int
    ) : Provider<T> {
        /**
         * The unchecked cast holds only because each field in initialize pairs its type parameter
         * with the id whose branch returns that type. Due to erasure, a mismatched id fails with
         * ClassCastException where the value is used, not here.
         */
        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            return when (id) {
                // Ids 0, 8 and 10 bind an interface to its implementation by reading the cached
                // impl provider, so interface and implementation resolve to the same object within
                // this component.
                0 -> Preconditions.checkNotNullFromProvides(
                        parent.setupActivityDelegateImplProvider.get(),
                ) as T

                // SetupConfigRepository is built inline rather than through a provider, so each
                // run of this branch makes a new one; DoubleCheck on id 1 limits that to once per
                // component.
                1 -> {
                    val setupController = component.setupController.get()
                    val privacySettingsRepository = component.privacySettingsRepository.get()
                    val settingsRepository = component.internalSettingsRepository.get()
                    val setupConfigSource = SetupConfigRepository(
                            parent.appComponent.context,
                            parent.appComponent.setupConfigProvider.get(),
                            parent.appComponent.gameSetupConfigProvider.get(),
                    )
                    SetupHandler(
                            setupController,
                            privacySettingsRepository,
                            settingsRepository,
                            setupConfigSource,
                            component.setupPresenter.get(),
                            Preconditions.checkNotNullFromComponent(component.callerIdModule.applicationType()),
                            parent.callerIdNotifierProvider.get(),
                            component.analyticsTracker.get(),
                            parent.dialogControllerProvider.get(),
                            parent.navigatorProvider.get(),
                            component.adsPrefsStore.get(),
                            component.setupPopupController.get(),
                    ) as T
                }

                // Pulls the fragment activity and the progress dialog from this component, so it
                // lives only as long as this setup screen.
                2 -> CidConsentSetup(
                        component.context,
                        parent.fragmentActivityProvider.get(),
                        component.internalSettingsRepository.get(),
                        component.createAdsConsentUseCase(),
                        parent.settingsActivityHelperProvider.get(),
                ) as T

                // The fragment activity is derived from the activity cached by provider 4.
                3 -> parent.activityModule.provideFragmentActivity(parent.activityProvider.get()) as T

                4 -> parent.activityModule.provideActivity() as T

                // Ids 5, 6 and 7 read activityModule.activity directly instead of going through
                // provider 4.
                5 -> Preconditions.checkNotNullFromProvides(
                        ProgressDialogController(parent.activityModule.activity),
                ) as T

                6 -> Preconditions.checkNotNullFromProvides(
                        SetupDialogController(
                                component.internalSettingsRepository.get(),
                                parent.activityModule.activity,
                        ),
                ) as T

                7 -> Preconditions.checkNotNullFromProvides(
                        ConsentDialogPresenter(
                                component.internalSettingsRepository.get(),
                                parent.activityModule.activity,
                        ),
                ) as T

                8 -> Preconditions.checkNotNullFromProvides(
                        parent.interstitialAdDelegateImplProvider.get(),
                ) as T

                9 -> CidSetupInterstitialDelegate(
                        component.interstitialAdDelegate.get(),
                        component.internalSettingsRepository.get(),
                        parent.adDisplayPolicyProvider.get(),
                        component.analyticsTracker.get(),
                ) as T

                10 -> Preconditions.checkNotNullFromProvides(
                        parent.adDisplayPolicyImplProvider.get(),
                ) as T

                11 -> SetupCloseConfirmDelegate(
                        component.internalSettingsRepository.get(),
                ) as T

                // Ids 12, 13 and 16 each expose component.setupController under a different type
                // (ResultCallback, CallerIdService, ConsentView); whether they share one object
                // depends on that provider's scope.
                12 -> Preconditions.checkNotNullFromProvides(
                        component.setupController.get(),
                ) as T

                13 -> Preconditions.checkNotNullFromProvides(
                        component.setupController.get(),
                ) as T

                // ViewModelProvider keys the model on the activity's ViewModelStore. After a
                // configuration change it returns the stored CallerViewModel, and it calls the
                // factory, and thus provider 15, only when none is stored.
                14 -> {
                    val activity = parent.activityProvider.get()
                    val viewModelImplProvider = parent.viewModelImplProvider
                    val factory = ViewModelFactory { viewModelImplProvider.get() }
                    Preconditions.checkNotNullFromProvides(
                            ViewModelProvider(activity, factory).get(CallerViewModel::class.java),
                    ) as T
                }

                15 -> CallerViewModel(
                        component.context,
                        component.createUserRegistrationManager(),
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
