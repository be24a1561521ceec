/*
 * Describes a failed privacy-consent form request: a code, which is -1 unless set, an optional
 * message, FormError and Throwable.
 */
package me.sync.callerid.sdk

import com.google.android.ump.FormError

public data class CidPrivacyFormConsentError(
    val code: Int = -1,
    val message: String? = null,
    val formError: FormError? = null,
    val error: Throwable? = null
) {
    public companion object {
        public const val ERROR_CODE_NO_INTERNET: Int = 1
        public const val ERROR_CODE_NOT_GDPR_COUNTRY: Int = 2
    }
}
