package me.sync.callerid

import android.app.Application
import android.content.Context
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import me.sync.admob.sdk.di.AdsModule
import me.sync.callerid.ads.domain.UpdateAdUnitsWorker
import me.sync.callerid.calls.activity.UpdateConsentActivity
import me.sync.callerid.calls.blocker.topspammers.GetTopSpammerWorker
import me.sync.callerid.contacts.send.SendContactsWorker
import me.sync.callerid.internal.analytics.domain.SendEventsWorker
import me.sync.callerid.sdk.CidCallScreeningService
import me.sync.callerid.sdk.CidCallStateReceiver
import me.sync.callerid.sdk.CidCallStateService
import me.sync.callerid.sdk.CidNotificationListenerService
import me.sync.callerid.sdk.CidPermissionActivity
import me.sync.callerid.sdk.CidReminderReceiver
import me.sync.callerid.sdk.CidSetupPopupActivity
import me.sync.callerid.sdk.CidUnblockReceiver

/**
 * The SDK's object graph. SdkComponentImpl implements it and DaggerSdkComponent.builder() creates
 * it. The AppInjector overloads route each entry point to its members-injection method.
 */
@Singleton
@Component(
    modules = [
        CidDependenciesModule::class,
        AdsModule::class,
    ]
)
internal interface SdkComponent : AppInjector {

    fun injectCallerIdSdkImpl(sdk: CallerIdSdkApiImpl)

    fun injectGetTopSpammerWorker(worker: GetTopSpammerWorker)

    fun injectUpdateAdUnitsWorker(worker: UpdateAdUnitsWorker)

    fun injectUpdateConsentActivity(activity: UpdateConsentActivity)

    fun injectBlockSettingsPresenter(presenter: ActiveCallDialog)

    fun injectSendContactsWorker(worker: SendContactsWorker)

    fun injectSendEventsWorker(worker: SendEventsWorker)

    fun injectCallStateServiceDeps(deps: CidCallStateService.Deps)

    fun injectUnblockReceiver(receiver: CidUnblockReceiver)

    fun injectCallStateReceiver(receiver: CidCallStateReceiver)

    fun injectReminderReceiver(receiver: CidReminderReceiver)

    fun injectPermissionActivity(activity: CidPermissionActivity)

    fun injectSetupPopupActivity(activity: CidSetupPopupActivity)

    fun injectNotificationListenerServiceDeps(deps: CidNotificationListenerService.Deps)

    fun injectCallScreeningDeps(deps: CidCallScreeningService.Deps)

    fun injectDelegate(delegate: CallStateDelegate)

    /**
     * Per-screen graphs of the setup activity and the after-call activity.
     */
    fun cidSetupComponent(module: SetupActivityModule): CidSetupComponent

    fun activity(module: ActivityModule): ActivityComponent

    override fun inject(dialog: ActiveCallDialog) = injectBlockSettingsPresenter(dialog)

    override fun inject(deps: CidPermissionActivity) = injectPermissionActivity(deps)

    override fun inject(deps: CidSetupPopupActivity) = injectSetupPopupActivity(deps)

    override fun inject(deps: CidCallScreeningService.Deps) = injectCallScreeningDeps(deps)

    override fun inject(deps: CidCallStateReceiver) = injectCallStateReceiver(deps)

    override fun inject(deps: CidNotificationListenerService.Deps) = injectNotificationListenerServiceDeps(deps)

    override fun inject(deps: CidCallStateService.Deps) = injectCallStateServiceDeps(deps)

    override fun inject(deps: CidReminderReceiver) = injectReminderReceiver(deps)

    override fun inject(deps: CidUnblockReceiver) = injectUnblockReceiver(deps)

    override fun inject(delegate: CallStateDelegate) = injectDelegate(delegate)

    override fun inject(worker: UpdateAdUnitsWorker) = injectUpdateAdUnitsWorker(worker)

    override fun inject(activity: UpdateConsentActivity) = injectUpdateConsentActivity(activity)

    override fun inject(worker: GetTopSpammerWorker) = injectGetTopSpammerWorker(worker)

    override fun inject(worker: SendContactsWorker) = injectSendContactsWorker(worker)

    override fun inject(worker: SendEventsWorker) = injectSendEventsWorker(worker)

    /**
     * Called in CallerIdSdkApiImpl.init. Modules left unset are created with their no-argument
     * constructors; configProvider, context and application are required.
     */
    @Component.Builder
    interface Builder {
        fun networkModule(module: NetworkModule): Builder

        fun dependenciesModule(module: DependenciesModule): Builder

        fun databaseModule(module: DatabaseModule): Builder

        fun appModule(module: AppModule): Builder

        fun analyticsModule(module: AnalyticsModule): Builder

        fun adsModule(module: AdsModule): Builder

        fun retrofitModule(module: RetrofitModule): Builder

        @BindsInstance
        fun configProvider(configProvider: CallerIdSdkApi.ConfigProvider): Builder

        @BindsInstance
        fun context(context: Context): Builder

        @BindsInstance
        fun application(application: Application): Builder

        fun build(): SdkComponent
    }
}
