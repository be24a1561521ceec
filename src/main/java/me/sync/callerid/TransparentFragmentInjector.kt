/*
 * Fills every dependency of a CallerIdSetupTransparentFragment from a parent component and a setup
 * subcomponent. Construction runs initialize, which builds the memoized SetupProgressController
 * provider. injectMembers reads that provider, so it can only run on a fully constructed injector.
 * Most fields come from provider get() calls. The setup config repository is built fresh for each
 * injection, and the application type is checked for null.
 */
package me.sync.callerid

import androidx.fragment.app.Fragment
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider

internal class TransparentFragmentInjector(
    val parentComponent: SdkComponentImpl,
    val subComponent: CidSetupComponentImpl,
    val module: FragmentRegisterCallback,
) {
    /**
     * A plain reference to this instance, handed to the nested provider so it can reach module.
     */
    val self = this

    /**
     * Assigned in initialize during init. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var provider: Provider<SetupProgressController>

    init {
        initialize()
    }

    /**
     * The cast throws ClassCastException if any other Fragment type is passed.
     */
    fun injectMembers(empty: Fragment) {
        val instance = empty as CallerIdSetupTransparentFragment
        instance.appSettingsPreference = parentComponent.internalSettingsRepository.get()
        instance.permissionController = subComponent.setupStepsSourceProvider.get()
        instance.loginController = subComponent.setupCompletionSourceProvider.get()
        instance.viewModel = subComponent.viewModelProvider.get()
        instance.callerIdApiManager = parentComponent.callerIdApiManager.get()
        // The first call here creates the progress controller, so the module's fragment must
        // already be attached to an activity at this point.
        instance.setupProgress = provider.get()
        instance.privacySettingsRepository = parentComponent.privacySettingsRepository.get()
        // This field is filled from the same internalSettingsRepository provider as
        // appSettingsPreference.
        instance.sdkInternalSettingsRepository = parentComponent.internalSettingsRepository.get()
        parentComponent.checkPermissionUseCase()
        instance.consentController = subComponent.setupEventSourceProvider.get()
        val setupParent = subComponent.appComponent
        // A new repository is built on every injection from the app component's context and two
        // config providers.
        instance.setupConfigProvider = SetupConfigRepository(
            setupParent.context,
            setupParent.setupConfigProvider.get(),
            subComponent.appComponent.gameSetupConfigProvider.get(),
        )
        // Throws if the dependencies component returns null for the application type.
        instance.applicationType =
            Preconditions.checkNotNullFromComponent(parentComponent.callerIdModule.applicationType())
        instance.setupLayout = parentComponent.setupPresenter.get()
        instance.analyticsTracker = parentComponent.analyticsTracker.get()
        instance.silentLoginManager = parentComponent.silentLoginController.get()
    }

    fun initialize() {
        val provider = FragmentActivityProvider<SetupProgressController>(this.self)
        // DoubleCheck memoizes, so the first get() creates one ProgressDialogController and later
        // calls reuse it, even if the activity is later replaced.
        this.provider = DoubleCheck.provider(provider)
    }

    /**
     * A provider that builds a ProgressDialogController from the activity of the injector's module
     * fragment each time get is called. Memoization comes only from the DoubleCheck wrapper in
     * initialize.
     */
    class FragmentActivityProvider<T>(
        val injector: TransparentFragmentInjector,
    ) : Provider<T> {
        override fun get(): T {
            // requireActivity throws IllegalStateException when the fragment is not attached to an
            // activity.
            val activity = injector.module.fragment.requireActivity()
            // The cast is unchecked because T is erased. It holds only because initialize creates
            // this provider with T set to SetupProgressController.
            @Suppress("UNCHECKED_CAST")
            return Preconditions.checkNotNullFromProvides(ProgressDialogController(activity)) as T
        }
    }
}
