/*
 * Declares one inject overload for each SDK entry point (a dialog, activities, service Deps
 * holders, receivers, workers and a delegate), through which the dependency graph fills in their
 * fields. InjectorAdapter implements every overload by forwarding it to
 * CallerIdSdkApiImpl.getInstance().component. That component is read on each call, so targets are
 * injected from whatever component the latest init built, not the one passed to the constructor.
 */
package me.sync.callerid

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
 * Overloads are picked at compile time from the argument's static type, so callers must pass the
 * exact declared type, for example the Deps holder rather than the service itself for the three
 * service entries.
 */
internal interface AppInjector {
    fun inject(dialog: ActiveCallDialog)

    fun inject(deps: CidPermissionActivity)
    fun inject(deps: CidSetupPopupActivity)

    fun inject(deps: CidCallScreeningService.Deps)

    fun inject(deps: CidCallStateReceiver)

    fun inject(deps: CidNotificationListenerService.Deps)

    fun inject(deps: CidCallStateService.Deps)

    fun inject(deps: CidReminderReceiver)

    fun inject(deps: CidUnblockReceiver)

    fun inject(delegate: CallStateDelegate)

    fun inject(worker: UpdateAdUnitsWorker)

    fun inject(activity: UpdateConsentActivity)

    fun inject(worker: GetTopSpammerWorker)

    fun inject(worker: SendContactsWorker)

    fun inject(worker: SendEventsWorker)

    /**
     * Forwards every call unchanged to the SDK's current component. The component passed in is
     * not kept, since init builds a new one each time.
     */
    open class InjectorAdapter(injector: SdkComponent) : AppInjector {
        // the component of the SDK as it now stands (CallerIdSdkApiImpl.init builds a new one on each init)
        val injector: AppInjector get() = CallerIdSdkApiImpl.getInstance().component

        // Each override reads injector afresh, so an adapter created before a re-init still
        // reaches the new component. Because the class is not abstract, every method added to the
        // interface needs a matching forward here.
        override fun inject(dialog: ActiveCallDialog) {
            injector.inject(dialog)
        }

        override fun inject(delegate: CallStateDelegate) {
            injector.inject(delegate)
        }

        override fun inject(worker: UpdateAdUnitsWorker) {
            injector.inject(worker)
        }

        override fun inject(activity: UpdateConsentActivity) {
            injector.inject(activity)
        }

        override fun inject(worker: GetTopSpammerWorker) {
            injector.inject(worker)
        }

        override fun inject(worker: SendContactsWorker) {
            injector.inject(worker)
        }

        override fun inject(worker: SendEventsWorker) {
            injector.inject(worker)
        }

        override fun inject(deps: CidPermissionActivity) {
            injector.inject(deps)
        }

        override fun inject(deps: CidSetupPopupActivity) {
            injector.inject(deps)
        }

        override fun inject(deps: CidCallScreeningService.Deps) {
            injector.inject(deps)
        }

        override fun inject(deps: CidCallStateReceiver) {
            injector.inject(deps)
        }

        override fun inject(deps: CidNotificationListenerService.Deps) {
            injector.inject(deps)
        }

        override fun inject(deps: CidCallStateService.Deps) {
            injector.inject(deps)
        }

        override fun inject(deps: CidReminderReceiver) {
            injector.inject(deps)
        }

        override fun inject(deps: CidUnblockReceiver) {
            injector.inject(deps)
        }
    }
}
