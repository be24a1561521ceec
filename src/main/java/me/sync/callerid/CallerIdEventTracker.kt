/*
 * Filters analytics events against a fixed allow-list and attaches a category to each accepted
 * event. The two retention events also get default parameters. Each accepted event is then handed
 * to SendEventCoroutine on the scope owned by trackEventUseCase. putValues does the filtering,
 * category lookup and parameter defaulting synchronously, and only the send is launched, so
 * callers never wait on delivery. init is meant to run early, so the device info is already built
 * when putValues reads packageName from the same properties object. containsKey exposes the
 * allow-list so callers can check a name before building parameters.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.launch
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.withIoContext

/**
 * Hilt keeps one instance per application component, so the injected properties and
 * trackEventUseCase are shared by every caller of this AnalyticsTracker.
 */
@Singleton
internal class CallerIdEventTracker @Inject constructor(
    @ApplicationContext context: Context,
    private val properties: DeviceInfoProvider,
    private val trackEventUseCase: TrackEventUseCase
) : AnalyticsTracker {

    companion object {
        /**
         * Only events in this list are sent; anything else passed to putValues is silently
         * dropped.
         */
        val supportedEvents = listOf(
            "sdk_app_opened",
            "sdk_main_prompt_view",
            "sdk_main_prompt_view_first_time",
            "sdk_permissions_view",
            "sdk_main_screen_clicked_continue",
            "sdk_main_screen_clicked_dismiss",
            "phone_calls_permission_clicked",
            "phone_calls_permission_enabled",
            "draw_over_permission_clicked",
            "draw_over_permission_enabled",
            "notification_permission_clicked",
            "notification_permission_enabled",
            "permissions_enabled_complete",
            "after_call_screen_view",
            "after_call_ad_shown",
            "After_Call_Retention_Screen_View",
            "After_Call_Retention_Screen_Click",
            "sdk_onboarding_dialog_view",
            "sdk_onboarding_dialog_click_continue",
            "sdk_onboarding_dialog_dismiss",
            "sdk_onboarding_consent_dialog_view",
            "sdk_onboarding_consent_dialog_click_continue",
            "sdk_onboarding_consent_dialog_dismiss",
            "sdk_onboarding_consent_dialog_click_close",
            "setup_flow_started",
            "setup_flow_started_first_time",
            "setup_flow_canceled",
            "setup_flow_error",
        )

        /**
         * Maps event names to the category sent with them. All 26 keys are also in
         * supportedEvents. The two After_Call_Retention events are absent, so putValues falls back
         * to their own name as the category.
         */
        val eventCategories = listOf(
            "sdk_app_opened" to "general",
            "sdk_main_prompt_view" to "setup",
            "sdk_permissions_view" to "setup",
            "sdk_main_screen_clicked_continue" to "setup",
            "sdk_main_screen_clicked_dismiss" to "setup",
            "phone_calls_permission_clicked" to "setup",
            "phone_calls_permission_enabled" to "setup",
            "draw_over_permission_clicked" to "setup",
            "draw_over_permission_enabled" to "setup",
            "notification_permission_clicked" to "setup",
            "notification_permission_enabled" to "setup",
            "permissions_enabled_complete" to "setup",
            "setup_flow_started" to "setup",
            "setup_flow_started_first_time" to "setup",
            "setup_flow_canceled" to "setup",
            "setup_flow_error" to "setup",
            "sdk_main_prompt_view_first_time" to "setup",
            "after_call_screen_view" to "after_call",
            "after_call_ad_shown" to "ads",
            "sdk_onboarding_dialog_view" to "setup_sdk_onboarding_dialog",
            "sdk_onboarding_dialog_click_continue" to "setup_sdk_onboarding_dialog",
            "sdk_onboarding_dialog_dismiss" to "setup_sdk_onboarding_dialog",
            "sdk_onboarding_consent_dialog_view" to "setup_sdk_onboarding_consent_dialog",
            "sdk_onboarding_consent_dialog_click_continue" to "setup_sdk_onboarding_consent_dialog",
            "sdk_onboarding_consent_dialog_dismiss" to "setup_sdk_onboarding_consent_dialog",
            "sdk_onboarding_consent_dialog_click_close" to "setup_sdk_onboarding_consent_dialog"
        ).toMap()
    }

    /**
     * Builds the device info and its advertising ID once, off the main thread, so that neither is
     * first computed while an event is tracked or sent.
     */
    fun init() {
        trackEventUseCase.scope.launch {
            withIoContext { properties.deviceInfo.value.advertisingId.value }
        }
    }

    override fun putValues(
        event: String,
        params: Map<String, String>?
    ) {
        // Matching is exact and case-sensitive, so a lower-case "after_call_retention_screen_view"
        // would not match the listed "After_Call_Retention_Screen_View".
        if (supportedEvents.contains(event)) {
            var category: String? = eventCategories[event]

            // Fallback for supported events that have no category entry. For example,
            // "After_Call_Retention_Screen_Click" has none, so it is sent with the category
            // "After_Call_Retention_Screen_Click".
            if (category == null) {
                category = event
            }

            var additionalParams = params

            if (listOf(
                    "After_Call_Retention_Screen_View",
                    "After_Call_Retention_Screen_Click"
                ).contains(event)
            ) {
                // Defaults are applied only when the caller passed null. A caller-supplied map,
                // even an empty one, is sent unchanged, without client_name or message_type.
                if(additionalParams == null) {
                    additionalParams = HashMap<String, String>()

                    additionalParams["client_name"] = properties.deviceInfo.value.packageName
                    additionalParams["message_type"] = "retention"
                }
            }

            // Logged before the launch, so this line appears even if the later send fails.
            Debug.Log.v("ANALYTICS", "trackEvent $event $category $additionalParams")

            // Sending runs asynchronously on the repository's scope, so putValues returns before
            // the event is delivered and failures never reach the caller.
            trackEventUseCase.scope.launch {
                // The launched block captures the final local values. Because of the fallback
                // above, category is never null here.
                SendEventCoroutine(
                    trackEventUseCase,
                    event,
                    category,
                    additionalParams
                )
            }
        }
    }

    /**
     * Agrees with the filter in putValues, since both consult supportedEvents.
     */
    override fun containsKey(event: String): Boolean {
        return supportedEvents.contains(event)
    }

}
