/*
 * Builds and scopes the object graph for the after-call activity screen. initialize fills each
 * provider field with a SwitchingProvider whose integer id picks the factory branch in get. All
 * but the view-model-parameters provider are wrapped in DoubleCheck, so each of those yields one
 * cached instance per component. Branches reach each other through these fields only when get
 * runs: the view model (0) needs the activity (1) and the parameters (2); the parameters need the
 * use case (3) and the arguments (4); and the use case, the arguments and the fragment activity
 * (5) all lead back to the activity. inject and newFragmentComponent are the entry points used by
 * the activity and its fragments.
 */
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

internal class ActivityComponentImpl(
    val appComponent: SdkComponentImpl,
    val module: ActivityModule
) : ActivityComponent {

    lateinit var afterCallActivityProvider: Provider<CidAfterCallActivity>
    lateinit var argumentsProvider: Provider<AfterCallParams.AfterCallArgs>
    lateinit var useCaseProvider: Provider<Refreshable>
    lateinit var viewModelProvider: SwitchingProvider<AfterCallParams>
    lateinit var viewModelContractProvider: Provider<AfterCallViewModel>
    lateinit var fragmentActivityProvider: Provider<FragmentActivity>
    /**
     * Must stay declared above the init block, because properties initialize in order and
     * initialize passes this field to every SwitchingProvider; below it, the field would not yet
     * be set.
     */
    val activityComponentImpl: ActivityComponentImpl = this
    val useCaseModule: AfterCallUseCaseModule = AfterCallUseCaseModule()

    init {
        initialize()
    }

    /**
     * The fragment component receives both the app component and this one, so it can reach the
     * activity-scoped instances cached here.
     */
    override fun newFragmentComponent(module: AfterCallFragmentModule): FragmentComponent =
        FragmentComponent(appComponent, this, module)

    /**
     * Only a CidAfterCallActivity is accepted; any other Activity fails the cast with
     * ClassCastException. The settings repository and analytics tracker come from the app-level
     * component's providers.
     */
    override fun inject(activity: Activity) {
        val afterCallActivity = activity as CidAfterCallActivity
        CidAfterCallActivity_MembersInjector.injectUserSettings(
            afterCallActivity, appComponent.internalSettingsRepository.get()
        )
        CidAfterCallActivity_MembersInjector.injectAnalyticsTracker(
            afterCallActivity, appComponent.analyticsTracker.get()
        )
    }

    /**
     * Assignment order here does not matter, because no provider calls get during construction;
     * every field must still be set before the first get, which the init block ensures.
     */
    fun initialize() {
        afterCallActivityProvider = DoubleCheck.provider(
            SwitchingProvider<CidAfterCallActivity>(appComponent, activityComponentImpl, 1)
        )
        argumentsProvider = DoubleCheck.provider(
            SwitchingProvider<AfterCallParams.AfterCallArgs>(appComponent, activityComponentImpl, 4)
        )
        useCaseProvider = DoubleCheck.provider(
            SwitchingProvider<Refreshable>(appComponent, activityComponentImpl, 3)
        )
        // Left without DoubleCheck, so each get builds a fresh AfterCallParams; reuse of the view
        // model comes from the ViewModelStore in branch 0 instead.
        viewModelProvider = SwitchingProvider(appComponent, activityComponentImpl, 2)
        viewModelContractProvider = DoubleCheck.provider(
            SwitchingProvider<AfterCallViewModel>(appComponent, activityComponentImpl, 0)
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
            // Each id maps to one binding assigned in initialize; an id with no branch throws
            // AssertionError, so a new binding needs both an id there and a branch here.
            when (id) {
                0 -> {
                    val activity = activityComponent.afterCallActivityProvider.get()
                    val viewModelProvider = activityComponent.viewModelProvider
                    // The activity is the ViewModelStore owner, so ViewModelProvider returns the
                    // stored instance for the AfterCallParams key on later calls; the factory is
                    // handed the unscoped id-2 provider for creating a new one.
                    val factory = ViewModelFactory(ViewModelProviderLambda(viewModelProvider))
                    return Preconditions.checkNotNullFromProvides(
                        ViewModelProvider(activity, factory).get(AfterCallParams::class.java)
                                as AfterCallViewModel
                    ) as T
                }
                1 -> {
                    return Preconditions.checkNotNullFromProvides(activityComponent.module.provideActivity()) as T
                }
                2 -> {
                    val context: Context = appComponent.context
                    val useCase = activityComponent.useCaseProvider.get()
                    val phoneNumberHelper: CidPhoneNumberHelper = appComponent.phoneNumberHelper.get()
                    val checkPermissionUseCase = appComponent.checkPermissionUseCase()
                    // checkNotNullFromComponent throws if the module yields null for the
                    // application type.
                    val appType: CidApplicationType = Preconditions.checkNotNullFromComponent(
                        appComponent.callerIdModule.applicationType()
                    )
                    // One CallerIdViewHelper and one CallTimeFormatter are shared by the
                    // CallViewStateBuilder and the CallInfoTextProvider it receives.
                    val contactDisplayUtils = CallerIdViewHelper(context, phoneNumberHelper)
                    val sinceTimeHelper = CallTimeFormatter(context)
                    val mapper = CallViewStateBuilder(
                        CallInfoTextProvider(context, sinceTimeHelper, contactDisplayUtils),
                        contactDisplayUtils,
                        sinceTimeHelper,
                        context,
                        checkPermissionUseCase,
                        appType
                    )
                    val blockListRepository: CidBlockListRepository = appComponent.blockListRepository.get()
                    val permissionWatcher = appComponent.permissionWatcher.get()
                    val blockNumberUseCase = BlockViewModelDelegate(blockListRepository, permissionWatcher)
                    val reportSuggestedNameUseCase = SuggestedNameUseCase(
                        context,
                        appComponent.callerInfoDao.get(),
                        appComponent.callerIdApi.get(),
                        appComponent.createApiRequestHelper(),
                        appComponent.createPreferencesStore()
                    )
                    val analyticsTracker = appComponent.analyticsTracker.get()
                    val featureEnabled: Boolean = appComponent.settingsRouterPresent.get()
                    // The arguments and the use case come from the cached activity-scoped
                    // providers, so these parameters share the same instances as branch 3.
                    val arguments = activityComponent.argumentsProvider.get()
                    return AfterCallParams(
                        context,
                        useCase,
                        phoneNumberHelper,
                        checkPermissionUseCase,
                        appComponent.reminderManager.get(),
                        mapper,
                        blockNumberUseCase,
                        reportSuggestedNameUseCase,
                        appComponent.hideSpamBlockerRepository.get(),
                        appComponent.disableSpamBlockerRepository.get(),
                        appType,
                        analyticsTracker,
                        featureEnabled,
                        appComponent.contactsUploadManager.get(),
                        arguments
                    ) as T
                }
                3 -> {
                    val arguments = activityComponent.argumentsProvider.get()
                    // The repository is built from the same cached arguments; provideUseCase turns
                    // it into the Refreshable binding, and a null result throws
                    // NullPointerException.
                    val useCase = activityComponent.useCaseModule.provideUseCase(
                        CallerIdInfoRepository(
                            arguments,
                            activityComponent.appComponent.geoLocationProvider.get(),
                            activityComponent.appComponent.callerInfoCache.get()
                        )
                    )
                    return Preconditions.checkNotNullFromProvides(useCase) as T
                }
                4 -> {
                    val activity = activityComponent.afterCallActivityProvider.get()
                    // Arguments are read from the activity; if it has none,
                    // checkNotNullFromProvides throws NullPointerException.
                    return Preconditions.checkNotNullFromProvides(activity.arguments) as T
                }
                5 -> {
                    return Preconditions.checkNotNullFromProvides(
                        activityComponent.module.provideFragmentActivity(
                            activityComponent.afterCallActivityProvider.get()
                        )
                    ) as T
                }
                else -> throw AssertionError(id)
            }
        }
    }
}
