/*
 * Sends a user's suggested name for a phone number to the server and, on success, records it
 * locally. Checks run in a fixed order, and the first one that fails decides the result: caller ID
 * enabled, user registered, name non-empty after trimming, number normalizable. The request
 * carries the suggestion already stored for that number as the original name. The local record is
 * merged only after the server reports error code zero.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.SuggestNameResponse
import me.sync.callerid.internal.api.data.request.SuggestNameRequest
import me.sync.callerid.sdk.result.SuggestNameResult
import javax.inject.Inject

class SuggestedNameUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val suggestedNameDao: SuggestedNameDao,
    private val callerIdApi: CallerIdApi,
    private val sendFirstLaunchUseCase: CallerIdAvailabilityChecker,
    private val isRegisteredUseCase: IsRegisteredUseCase
) {
    /**
     * Lets callers invoke the use case directly; matches is passed on as isConfirmed and ends up
     * as isPerson in the request.
     */
    suspend operator fun invoke(
        phoneNumber: String,
        suggestedName: String,
        matches: Boolean? = null
    ): SuggestNameResult = suggestName(phoneNumber, suggestedName, matches)

    suspend fun suggestName(
        number: String,
        name: String,
        isConfirmed: Boolean?
    ): SuggestNameResult {
        // Trimming happens first, so a name like "  " yields EmptyName, but only after the enabled
        // and registered checks pass.
        val trimmedName = name.trim()
        if (!sendFirstLaunchUseCase.isCallerIdEnabled()) {
            return SuggestNameResult.ErrorNotInitialized
        }

        if (!isRegisteredUseCase.isRegistered()) {
            return SuggestNameResult.ErrorNotRegistered
        }

        if (trimmedName.isEmpty()) {
            return SuggestNameResult.EmptyName
        }

        val isoCountryCode = CountryDetector.getNetworkCountryCode(context)
        // Normalization uses the network country code. A null result returns InvalidPhoneNumber
        // before any storage or network access.
        val normalizedNumber = PhoneNumberParser.normalizePhoneNumber(
            context,
            number,
            isoCountryCode,
            true
        ) ?: return SuggestNameResult.InvalidPhoneNumber

        val storedNumber = suggestedNameDao.findSuggestedName(normalizedNumber)

        val request = SuggestNameRequest(
            normalizedPhone = normalizedNumber,
            originalName = storedNumber?.suggestedName,
            suggestedName = trimmedName,
            isPerson = isConfirmed
        )

        // Any exception that escapes the network call is logged and mapped to
        // FailedReportingToServer, leaving the local store untouched.
        val response: SuggestNameResponse = try {
            backoffIOException(context) {
                ErrorLogger.verifyNotMain()
                callerIdApi.suggestName(request)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            return SuggestNameResult.FailedReportingToServer
        }

        if (response.isSuccess()) {
            suggestedNameDao.mergeSuggestedName(
                SuggestedNameEntity(
                    0L,
                    normalizedNumber,
                    trimmedName,
                    null
                )
            )
        }

        return if (response.isSuccess()) {
            SuggestNameResult.Success
        } else {
            SuggestNameResult.FailedReportingToServer
        }
    }
}
