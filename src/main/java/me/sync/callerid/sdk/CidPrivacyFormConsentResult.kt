/*
 * Models the outcome of showing a privacy consent form, turning a UMP FormError into either
 * Success or an Error that keeps its code and message.
 */
package me.sync.callerid.sdk

import com.google.android.ump.FormError

sealed class CidPrivacyFormConsentResult {
    object Success : CidPrivacyFormConsentResult()
    data class Error(
        val code: Int = -1,
        val message: String? = null,
        val formError: FormError? = null,
        val error: Throwable? = null,
    ) : CidPrivacyFormConsentResult()
    object NoInternetError : CidPrivacyFormConsentResult()
    object NotGdprCountry : CidPrivacyFormConsentResult()

    companion object {
        /**
         * A null formError counts as Success and any other value maps through error(); the two
         * no-internet and non-GDPR outcomes are never produced by these helpers.
         */
        fun result(formError: FormError?): CidPrivacyFormConsentResult =
            formError?.let { error(it) } ?: Success

        fun error(formError: FormError?): Error =
            Error(
                code = formError?.errorCode ?: -1,
                message = formError?.message,
                formError = formError,
            )
    }
}
