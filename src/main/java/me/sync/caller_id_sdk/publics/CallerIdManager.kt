/*
 * Forwards the older caller-id API to CallerIdSdk. Its suspend calls are wrapped in runBlocking,
 * and ResultMapper turns their results into the older result types. init builds and initialises
 * the SDK through the v1 migration path, and the other methods rely on that shared SDK instance.
 * Registration state reaches callers as LiveData collected in a reusable scope. Saved reports are
 * read from the SDK mediator's stored suggested names.
 */
package me.sync.caller_id_sdk.publics

import android.content.Context
import android.content.pm.PackageManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map

import kotlinx.coroutines.runBlocking

import me.sync.caller_id_sdk.publics.results.CallerIdResult
import me.sync.caller_id_sdk.publics.results.ReportResult
import me.sync.callerid.CountryDetector
import me.sync.callerid.PhoneNumberParser
import me.sync.callerid.ResultMapper
import me.sync.callerid.calls.common.SingleThreadSafeExecutor
import me.sync.callerid.calls.flow.ReusableCallerIdScope
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidError

@Deprecated(message = "Use me.sync.callerid.sdk.CallerIdSdk")
object CallerIdManager {
    /**
     * getIsRegisteredLiveData collects the registration flow in this scope's coroutine context.
     */
    private val scope = ReusableCallerIdScope.create()

    /**
     * Resolved on first access by a forwarding method, since init builds the SDK without touching
     * this property.
     */
    internal val sdk: CallerIdSdk by lazy { CallerIdSdk.getInstance() }
    internal val mapper: ResultMapper by lazy { ResultMapper() }

    /**
     * Single worker thread, so the phone-number utility preload in init runs off the caller's
     * thread.
     */
    private val executor = SingleThreadSafeExecutor.newSingleThreadExecutor()

    /**
     * 5 * 60 * 1000 = 300000 ms, used only as the default argument of onGotRequiredPermissions.
     */
    private const val DEFAULT_MAX_TIME_TO_HOLD_CACHED_RESULT_IN_MS: Long = 5 * 60 * 1000L // 5 min

    fun init(
        context: Context,
        serverAppId: String? = null,
        isDebugMode: Boolean = false,
        isPrivacyPolicyAccepted: Boolean = true,
        builder: CallerIdSdk.Builder? = null
    ) {
        // Falls back to the given context when applicationContext is null.
        val appContext = context.applicationContext ?: context
        executor.execute {
            // pre-init phone util
            PhoneNumberUtilHolder.getPhoneNumberUtil(appContext)
        }

        // An explicit serverAppId wins. Otherwise the manifest meta-data key is read, and a
        // missing key yields "".
        val serverAppIdToUse: String =
            serverAppId ?: appContext.packageManager.getPackageInfo(
                appContext.packageName,
                PackageManager.GET_META_DATA
            ).applicationInfo!!.metaData.getString("me.sync.caller_id_sdk.SERVER_APP_ID", "")

        // Rejects an empty id from either source before any SDK is built, so nothing is
        // initialised on failure.
        if (serverAppIdToUse.isEmpty()) {
            throw CidError("Could not find server-app-id. You need to set it before using the SDK")
        }

        (builder ?: CallerIdSdk.builder())
            .migrateFromV1()
            .withContext(appContext)
            .withDebugMode(isDebugMode)
            .withPrivacyPolicyAndTermsOfServiceAccepted(isPrivacyPolicyAccepted)
            .withServerAppId(serverAppIdToUse)
            .build()
            .init()
    }

    fun setPrivacyPolicyAndTermsOfServiceAccepted(
        accepted: Boolean
    ) = sdk.setPrivacyPolicyAndTermsOfServiceAccepted(accepted)

    fun isRegistered(context: Context): Boolean = sdk.getCallerIdManager().isRegistered()

    /**
     * Converts the SDK's registration flow to LiveData, which collects while observers are active.
     */
    fun getIsRegisteredLiveData(context: Context): MutableLiveData<Boolean> =
        sdk.getCallerIdManager().observeIsRegistered().asLiveData(scope.coroutineContext) as MutableLiveData<Boolean>

    /**
     * Blocks the calling thread until sdk.register finishes, then maps the outcome to
     * RegistrationResult.
     */
    fun register(context: Context, googleToken: String): RegistrationResult =
        runBlocking {
            mapper.mapToRegisterResult(sdk.register(googleToken))
        }

    /**
     * Delegates straight to register with the same context and token.
     */
    fun internalRegister(
        context: Context,
        googleToken: String,
        userApprovedUploadingContacts: Boolean,
    ): RegistrationResult =
        register(context, googleToken)

    /**
     * Unregisters with removeGoogleToken = true, blocking until the SDK returns.
     */
    fun unregister(context: Context): me.sync.caller_id_sdk.publics.results.UnregisterResult =
        runBlocking { mapper.mapToUnregisterResult(sdk.unregister(removeGoogleToken = true)) }

    fun getCallerId(
        context: Context,
        phoneNumber: String,
        actionTrigger: CallerIdActionTrigger,
    ): CallerIdResult {
        // Blocks until the SDK lookup for this number and trigger completes.
        return runBlocking {
            mapper.mapToCallerIdResult(sdk.getCallerId(phoneNumber, actionTrigger))
        }
    }

    fun reportSpam(
        context: Context,
        phoneNumber: String,
        isSpammer: Boolean,
        suggestedName: String? = null,
        isPerson: Boolean? = null,
    ): ReportResult = runBlocking {
        mapper.mapToReportResult(sdk.reportSpam(phoneNumber, isSpammer, suggestedName, isPerson))
    }

    fun reportSuggestedName(
        context: Context,
        phoneNumber: String,
        suggestedName: String,
        isPerson: Boolean? = null
    ): ReportResult = runBlocking {
        mapper.mapToReportResult(sdk.suggestName(phoneNumber, suggestedName, isPerson))
    }

    /**
     * Returns null when the number cannot be normalised or no suggested name is stored for it.
     */
    fun getSavedReportByPhone(context: Context, phoneNumber: String): SavedReport? {
        val appContext = context.applicationContext ?: context

        // The network country code serves as the region for numbers without an international
        // prefix.
        val normalizedPhone = PhoneNumberParser.normalizePhoneNumber(
            appContext,
            phoneNumber,
            CountryDetector.getNetworkCountryCode(appContext),
            true
        ) ?: return null

        val suggestedName = sdk.getMediator().getSuggestedName(normalizedPhone)
        return suggestedName?.let { SavedReport(it) }
    }


    fun getSavedReportsList(
        context: Context,
    ): List<SavedReport> {
        return sdk.getMediator().getAllSuggestedNames().map { SavedReport(it) }
    }

    /**
     * Each list the mediator emits is rewrapped, so every SavedReport list mirrors the stored
     * names.
     */
    fun getSavedReportsLiveData(context: Context): LiveData<List<SavedReport>> {
        return sdk.getMediator().getAllSuggestedNamesAsLiveData()
            .map { list -> list.map(::SavedReport) }
    }

    /**
     * The body does nothing, so timeToHoldResultInMs has no effect.
     */
    fun onGotRequiredPermissions(someContext: Context, timeToHoldResultInMs: Long = DEFAULT_MAX_TIME_TO_HOLD_CACHED_RESULT_IN_MS) {
        // No-op.
    }

    /**
     * The mapper sorts SDK registration outcomes into these three cases.
     */
    enum class RegistrationResult {
        Success,
        Failure,
        BadGoogleToken,
    }
}
