package me.sync.callerid

import androidx.fragment.app.Fragment
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider

/**
 * Hand-written member injector for CallerIdSetupTransparentFragment, pulling dependencies from the
 * parent and setup components.
 */
internal class FragmentInjector2(
    val parentComponent: CidComponent,
    val subComponent: CidSetupComponent2,
    val module: FragmentRegisterCallback,
) {
    val self = this

    /**
     * Set from init through initialize, so it is ready before injectMembers can run.
     */
    lateinit var provider: Provider<AdProvider>

    init {
        initialize()
    }

    /**
     * The cast throws ClassCastException for any fragment other than
     * CallerIdSetupTransparentFragment.
     */
    fun injectMembers(empty: Fragment) {
        val instance = empty as CallerIdSetupTransparentFragment
        // Both repository fields get separate get() calls on one provider; whether they share an
        // instance depends on that provider's scoping.
        instance.internalSettingsRepository = parentComponent.internalSettingsRepositoryProvider.get()
        instance.controller = subComponent.controllerProvider.get()
        instance.controllerAlt = subComponent.controllerAltProvider.get()
        instance.viewModel = subComponent.viewModelProvider.get()
        instance.analyticsRepository = parentComponent.analyticsRepositoryProvider.get()
        instance.adProvider = provider.get()
        instance.networkSettings = parentComponent.networkSettingsProvider.get()
        instance.internalSettingsRepositoryAlt = parentComponent.internalSettingsRepositoryProvider.get()
        // Called only for its effect; the result is discarded.
        parentComponent.checkPermissionUseCase()
        instance.checkPermissionUseCaseAlt = subComponent.checkPermissionUseCaseProvider.get()
        val setupParent = subComponent.parentComponent
        instance.controllerBinding = ControllerBinding(
            setupParent.context,
            setupParent.bindingDataProvider.get(),
            subComponent.parentComponent.bindingConfigProvider.get(),
        )
        // Throws if the dependencies component returns null for the setup config repository.
        instance.setupConfigRepository =
            Preconditions.checkNotNullFromComponent(parentComponent.dependencies.setupConfigRepository())
        instance.callerIdModule = parentComponent.callerIdModuleProvider.get()
        instance.contactsRepository = parentComponent.contactsRepositoryProvider.get()
        instance.callStateRepository = parentComponent.callStateRepositoryProvider.get()
    }

    fun initialize() {
        // Passing self lets the provider reach module.fragment lazily, when get() runs, rather
        // than at construction.
        val provider = FragmentActivityProvider<AdProvider>(this.self)
        // DoubleCheck memoizes, so the first get() creates one ActivityAdProvider and later calls
        // reuse it, even if the activity is later replaced.
        this.provider = DoubleCheck.provider(provider)
    }

    class FragmentActivityProvider<T>(
        val injector: FragmentInjector2,
    ) : Provider<T> {
        override fun get(): T {
            // requireActivity throws if the fragment is not attached when the provider is first
            // used.
            val activity = injector.module.fragment.requireActivity()
            @Suppress("UNCHECKED_CAST")
            return Preconditions.checkNotNullFromProvides(ActivityAdProvider(activity)) as T
        }
    }
}
