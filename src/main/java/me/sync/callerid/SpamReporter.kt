/*
 * Sends a user's spam or not-spam verdict for a phone number and reports the outcome as a
 * ReportResult. reportSpam first checks that caller ID is enabled and that a key is stored. It
 * then normalizes the number with the network country code, merges the suggestion into the local
 * SuggestedNameDao, and only then calls the API inside backoffIOException. Because the local merge
 * comes first, it is kept even when the server call fails.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.request.ReportSpamRequest
import me.sync.callerid.sdk.result.ReportResult

class SpamReporter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val suggestedNameDao: SuggestedNameDao,
    private val callerIdApi: CallerIdApi,
    private val sendFirstLaunchUseCase: CallerIdAvailabilityChecker,
    private val isRegisteredUseCase: IsRegisteredUseCase
) {

    /**
     * Operator form so the reporter can be called like a function; isSuggestedAsSpammer reaches
     * reportSpam as isConfirmed and is sent as the request's isPerson.
     */
    suspend operator fun invoke(
        phone: String,
        isSpam: Boolean,
        suggestedName: String? = null,
        isSuggestedAsSpammer: Boolean? = null
    ): ReportResult = reportSpam(phone, isSpam, suggestedName, isSuggestedAsSpammer)

    suspend fun reportSpam(
        number: String,
        isSpam: Boolean,
        name: String?,
        isConfirmed: Boolean?
    ): ReportResult {
        // Example: "  Bob " becomes "Bob", and "   " becomes null, so blank names are neither
        // stored nor sent.
        val cleanedName = name?.trim()?.ifBlank { null }

        if (!sendFirstLaunchUseCase.isCallerIdEnabled()) {
            return ReportResult.ErrorNotInitialized
        }
        if (!isRegisteredUseCase.hasStoredKey()) {
            return ReportResult.ErrorNotRegistered
        }

        val countryIso = CountryDetector.getNetworkCountryCode(context)
        val cleanedPhone =
            PhoneNumberParser.normalizePhoneNumber(context, number, countryIso, true)
                ?: return ReportResult.InvalidPhoneNumber

        val entity = SuggestedNameEntity(
            id = 0L,
            normalizedPhoneNumber = cleanedPhone,
            suggestedName = cleanedName,
            suggestedAsSpammer = isSpam
        )

        suggestedNameDao.mergeSuggestedName(entity)

        val reportSpamRequest = ReportSpamRequest(
            normalizedPhone = cleanedPhone,
            isSpam = isSpam,
            suggestedName = cleanedName,
            isPerson = isConfirmed,
        )

        val callerIdResponse = try {
            backoffIOException(context) {
                ErrorLogger.verifyNotMain()
                callerIdApi.reportSpam(reportSpamRequest)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            return ReportResult.FailedReportingToServer
        }

        return if (callerIdResponse.isSuccess()) {
            ReportResult.Success
        } else {
            ReportResult.FailedReportingToServer
        }
    }
}
