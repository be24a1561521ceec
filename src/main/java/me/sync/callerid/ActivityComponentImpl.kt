package me.sync.callerid

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import dagger.internal.DoubleCheck
import dagger.internal.Preconditions

import javax.inject.Provider

import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidAfterCallActivity_MembersInjector
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidBlockListRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper

/**
 * Each SwitchingProvider id selects one binding: 0 view-model contract, 1 activity, 2 view model,
 * 3 use case, 4 arguments, 5 fragment activity.
 */
internal class ActivityComponentImpl(
    val appComponent: SdkComponentImpl,
    val module: ActivityModule
) : ActivityComponent {

    lateinit var afterCallActivityProvider: Provider<CidAfterCallActivity>
    lateinit var argumentsProvider: Provider<AfterCallViewModel.Args>
    lateinit var useCaseProvider: Provider<AfterCallUseCase>
    lateinit var viewModelProvider: SwitchingProvider<AfterCallViewModel>
    lateinit var viewModelContractProvider: Provider<AfterCallViewModelContract>
    lateinit var fragmentActivityProvider: Provider<FragmentActivity>
    val activityComponentImpl: ActivityComponentImpl = this
    val useCaseModule: AfterCallUseCaseModule = AfterCallUseCaseModule()

    init {
        initialize()
    }

    override fun newFragmentComponent(module: FragmentModule2): FragmentComponent =
        FragmentComponent(appComponent, this, module)

    override fun inject(activity: Activity) {
        // Throws ClassCastException for any activity that is not a CidAfterCallActivity.
        val afterCallActivity = activity as CidAfterCallActivity
        CidAfterCallActivity_MembersInjector.injectUserSettings(
            afterCallActivity, appComponent.userSettingsProvider.get()
        )
        CidAfterCallActivity_MembersInjector.injectAnalyticsTracker(
            afterCallActivity, appComponent.analyticsTrackerProvider.get()
        )
    }

    fun initialize() {
        // DoubleCheck caches the first result, so each of these bindings is created once per
        // component.
        afterCallActivityProvider = DoubleCheck.provider(
            SwitchingProvider<CidAfterCallActivity>(appComponent, activityComponentImpl, 1)
        )
        argumentsProvider = DoubleCheck.provider(
            SwitchingProvider<AfterCallViewModel.Args>(appComponent, activityComponentImpl, 4)
        )
        useCaseProvider = DoubleCheck.provider(
            SwitchingProvider<AfterCallUseCase>(appComponent, activityComponentImpl, 3)
        )
        // Not cached: each get builds a new AfterCallViewModel. Id 0 only asks for one through
        // ViewModelProvider, which reuses an existing instance from the activity's store.
        viewModelProvider = SwitchingProvider(appComponent, activityComponentImpl, 2)
        viewModelContractProvider = DoubleCheck.provider(
            SwitchingProvider<AfterCallViewModelContract>(appComponent, activityComponentImpl, 0)
        )
        fragmentActivityProvider = DoubleCheck.provider(
            SwitchingProvider<FragmentActivity>(appComponent, activityComponentImpl, 5)
        )
    }

    class SwitchingProvider<T>(
        val appComponent: SdkComponentImpl,
        val activityComponent: ActivityComponentImpl,
        val id: Int
    ) : Provider<T> {

        // Creates the binding selected by [id].
        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            // Providers read the other fields of activityComponent only when get runs, so the
            // order of assignment in initialize does not matter.
            when (id) {
                0 -> {
                    // Scoping through ViewModelProvider ties the view model to the activity's
                    // ViewModelStore, so it survives configuration changes.
                    val activity = activityComponent.afterCallActivityProvider.get()
                    val viewModelProvider = activityComponent.viewModelProvider
                    val factory = ViewModelFactory(ViewModelCreator(viewModelProvider))
                    return Preconditions.checkNotNullFromProvides(
                        ViewModelProvider(activity, factory).get(AfterCallViewModel::class.java)
                                as AfterCallViewModelContract
                    ) as T
                }
                1 -> {
                    return ActivityModule_ProvideActivityFactory.provideActivity(activityComponent.module) as T
                }
                2 -> {
                    // appComponent and activityComponent.appComponent are the same object, because
                    // initialize passes the outer appComponent to every provider.
                    val context: Context = appComponent.context
                    val useCase = activityComponent.useCaseProvider.get()
                    val phoneNumberHelper: CidPhoneNumberHelper = appComponent.phoneNumberHelperProvider.get()
                    val callStateHelper = appComponent.callStateHelper()
                    val afterCallSettings = appComponent.afterCallSettingsProvider.get()
                    val activityAppComponent = activityComponent.appComponent
                    val activityContext: Context = activityAppComponent.context
                    val contactIntentFactory = ContactIntentFactory(activityContext)
                    val contactLookupHelper = ContactLookupHelper(
                        activityAppComponent.context,
                        activityAppComponent.phoneNumberHelperProvider.get()
                    )
                    val contactActionHelper = ContactActionHelper(
                        activityContext,
                        contactIntentFactory,
                        contactLookupHelper
                    )
                    val secondLookupHelper = ContactLookupHelper(
                        activityAppComponent.context,
                        activityAppComponent.phoneNumberHelperProvider.get()
                    )
                    val secondIntentFactory = ContactIntentFactory(activityAppComponent.context)
                    // checkNotNullFromComponent throws if the SDK dependency returns null.
                    val sdkContext: Context = Preconditions.checkNotNullFromComponent(
                        activityAppComponent.sdkDependencies.context()
                    )
                    val activityCallStateHelper = activityAppComponent.callStateHelper()
                    val applicationType: CidApplicationType = Preconditions.checkNotNullFromComponent(
                        activityAppComponent.sdkDependencies.applicationType()
                    )
                    val contactActions = AfterCallContactActions(
                        contactActionHelper,
                        secondLookupHelper,
                        secondIntentFactory,
                        sdkContext,
                        activityCallStateHelper,
                        applicationType
                    )
                    val blockListRepository: CidBlockListRepository = appComponent.blockListRepositoryProvider.get()
                    val permissionWatcher = appComponent.permissionWatcherProvider.get()
                    val blockNumberUseCase = BlockNumberUseCase(blockListRepository, permissionWatcher)
                    val dataLoader = AfterCallDataLoader(
                        appComponent.context,
                        appComponent.callLogRepositoryProvider.get(),
                        appComponent.contactRepositoryProvider.get(),
                        appComponent.spamRepository(),
                        appComponent.suggestionsRepository()
                    )
                    val lastCallRepository = appComponent.lastCallRepositoryProvider.get()
                    val callHistoryRepository = appComponent.callHistoryRepositoryProvider.get()
                    val appType: CidApplicationType = Preconditions.checkNotNullFromComponent(
                        appComponent.sdkDependencies.applicationType()
                    )
                    val analyticsTracker = appComponent.analyticsTrackerProvider.get()
                    val featureEnabled: Boolean = appComponent.featureEnabledProvider.get()
                    val adsManager = appComponent.adsManagerProvider.get()
                    val arguments = activityComponent.argumentsProvider.get()
                    return AfterCallViewModel(
                        context,
                        useCase,
                        phoneNumberHelper,
                        callStateHelper,
                        afterCallSettings,
                        contactActions,
                        blockNumberUseCase,
                        dataLoader,
                        lastCallRepository,
                        callHistoryRepository,
                        appType,
                        analyticsTracker,
                        featureEnabled,
                        adsManager,
                        arguments
                    ) as T
                }
                3 -> {
                    val arguments = activityComponent.argumentsProvider.get()
                    val dataRepository = activityComponent.appComponent.afterCallDataRepositoryProvider.get()
                    val preferences = activityComponent.appComponent.afterCallPreferencesProvider.get()
                    val useCase = AfterCallUseCaseImpl(arguments, dataRepository, preferences)
                    return Preconditions.checkNotNullFromProvides(useCase) as T
                }
                4 -> {
                    val activity = activityComponent.afterCallActivityProvider.get()
                    // Fails with an exception when the activity has no arguments.
                    return Preconditions.checkNotNullFromProvides(activity.arguments) as T
                }
                5 -> {
                    return ActivityModule_ProvideFragmentActivityFactory.provideFragmentActivity(
                        activityComponent.module,
                        activityComponent.afterCallActivityProvider.get()
                    ) as T
                }
                else -> throw AssertionError(id)
            }
        }
    }
}
